/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its bitmap sticker), which is
 * not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A sticker showing a bitmap; a() returns it as a BitmapDrawable. */
public class c extends j {

    private final Context context;
    private BitmapDrawable drawable;

    public c(Context context, Bitmap bitmap) {
        this.context = context;
        this.drawable = new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public Drawable a() {
        return drawable;
    }

    @Override
    j copy() {
        return new c(context, drawable.getBitmap());
    }

    @Override
    public void d() {
        drawable = null;
    }
}
