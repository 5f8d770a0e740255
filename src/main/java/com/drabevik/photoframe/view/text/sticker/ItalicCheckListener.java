/*
 * Keeps the editor's italic flag in step with a checkbox and recomputes the combined Typeface
 * style, writing it into the sticker's d field.
 */
package com.drabevik.photoframe.view.text.sticker;

import android.graphics.Typeface;
import android.widget.CompoundButton;

final class ItalicCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TextStickerEditor editor;

    ItalicCheckListener(TextStickerEditor editor){
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        editor.italic = b;
        // Same combination rule as for bold; e.g. italic true with bold false gives ITALIC,
        // neither gives NORMAL.
        editor.textStyle = editor.bold && editor.italic ? Typeface.BOLD_ITALIC : (editor.bold ? Typeface.BOLD : (editor.italic ? Typeface.ITALIC : Typeface.NORMAL));
        editor.sticker.d = editor.textStyle;
    }
}
