/*
 * Records slider moves as a pending text size, which the size dialog's OK button later commits.
 */
package com.drabevik.photoframe.view.text.sticker;

import android.widget.SeekBar;

final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TextStickerEditor editor;

    TextSizeSeekListener(TextStickerEditor editor){
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags are stored, so programmatic setProgress calls leave the pending size
        // alone.
        if (b) {
            editor.pendingTextSize = i;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
