/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its drawable sticker), which is
 * not served here. It keeps the shortened names the app calls (controller/activity/
 * FrameEditingActivity, view/editor/EditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/** A sticker showing any drawable at its intrinsic size. */
public class f extends j {

    private Drawable drawable;

    public f(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable a() {
        return drawable;
    }

    @Override
    j copy() {
        return new f(drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable() : drawable);
    }

    @Override
    public void d() {
        drawable = null;
    }
}
