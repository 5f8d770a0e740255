/*
 * Stand-in for the colour picker library com.a.a (its renderer type), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a.b;

import android.graphics.Canvas;

/**
 * Draws a colour wheel of dots and finds the dot under a point. The wheel is centred on (cx, cy)
 * with the given radius; density is the number of saturation rings.
 */
public interface c {

    /**
     * Draws the dots at the value hsv[2] and rings the dot of hue hsv[0] and saturation hsv[1].
     */
    void a(Canvas canvas, float cx, float cy, float radius, int density, float[] hsv);

    /** Writes the hue and saturation of the dot nearest to (x, y) into hsv[0] and hsv[1]. */
    void a(float x, float y, float cx, float cy, float radius, int density, float[] hsv);
}
