/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its drawable sticker), which is
 * not served here. It keeps the shortened names the app calls (controller/activity/
 * FrameEditingActivity, view/editor/EditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/** A sticker showing any drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        super(drawable);
    }

    @Override
    Sticker copy() {
        return new DrawableSticker(sameDrawable(drawable));
    }
}
