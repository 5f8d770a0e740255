/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its bitmap sticker), which is
 * not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A sticker showing a bitmap; a() returns it as a BitmapDrawable. */
public class BitmapSticker extends Sticker {

    private final Context context;

    public BitmapSticker(Context context, Bitmap bitmap) {
        super(new BitmapDrawable(context.getResources(), bitmap));
        this.context = context;
    }

    @Override
    Sticker copy() {
        return new BitmapSticker(context, ((BitmapDrawable) drawable).getBitmap());
    }
}
