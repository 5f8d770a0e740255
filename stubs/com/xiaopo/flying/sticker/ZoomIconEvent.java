/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (zoom-and-rotate icon event),
 * which is not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Scales and rotates the current sticker about its centre while its icon is dragged. */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void a(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void b(StickerView stickerView, MotionEvent event) {
    }
}
