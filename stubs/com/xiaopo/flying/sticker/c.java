/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its bitmap sticker), which is
 * not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A sticker showing a bitmap; a() returns it as a BitmapDrawable. */
public class c extends j {

    private final Context context;

    public c(Context context, Bitmap bitmap) {
        super(new BitmapDrawable(context.getResources(), bitmap));
        this.context = context;
    }

    @Override
    j copy() {
        return new c(context, ((BitmapDrawable) drawable).getBitmap());
    }
}
