/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (flip icon event), which is not
 * served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally when its icon is released. */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void b(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
