/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its drawable sticker), which is
 * not served here. It keeps the shortened names the app calls (controller/activity/
 * FrameEditingActivity, view/editor/EditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/** A sticker showing any drawable at its intrinsic size. */
public class f extends j {

    public f(Drawable drawable) {
        super(drawable);
    }

    @Override
    j copy() {
        return new f(sameDrawable(drawable));
    }
}
