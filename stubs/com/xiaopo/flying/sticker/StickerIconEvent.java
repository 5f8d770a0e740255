/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (icon event), which is not
 * served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a sticker icon does while it is dragged (a) and when it is released (b). */
public interface StickerIconEvent {

    void a(StickerView stickerView, MotionEvent event);

    void b(StickerView stickerView, MotionEvent event);
}
