/*
 * Stand-in for the colour picker library com.a.a (its lightness slider), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a.c;

import android.content.Context;
import android.graphics.Color;

import com.a.a.c_2;

/** Sets the lightness (HSV value) of the picked colour: black on the left, full on the right. */
public class c extends a {

    private final float[] hsv = new float[3];

    public c(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int startColor() {
        return Color.BLACK;
    }

    @Override
    protected int endColor() {
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onValueChanged(c_2 picker, float value) {
        picker.setLightness(value);
    }
}
