/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (delete icon event), which is
 * not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Deletes the current sticker when its icon is released. */
public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void b(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
