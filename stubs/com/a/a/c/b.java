/*
 * Stand-in for the colour picker library com.a.a (its alpha slider), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a.c;

import android.content.Context;
import android.graphics.Color;

import com.a.a.c_2;

/** Sets the alpha of the picked colour: transparent on the left, opaque on the right. */
public class b extends a {

    public b(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int startColor() {
        return color & 0x00FFFFFF;
    }

    @Override
    protected int endColor() {
        return color | 0xFF000000;
    }

    @Override
    protected void onValueChanged(c_2 picker, float value) {
        picker.setAlphaValue(value);
    }
}
