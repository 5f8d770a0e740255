/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (sticker icon), which is not
 * served here. It keeps the shortened names the app calls (view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at one corner of the selected sticker. Gravity: 0 = left-top, 1 = right-top,
 * 2 = left-bottom, 3 = right-bottom. Touching it runs its event e.
 */
public class BitmapStickerIcon {

    public StickerIconEvent e;

    final Drawable drawable;
    final int gravity;
    /** Centre on the view, set each time the icon is drawn. */
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** Draws the icon centred on (x, y) over a round backdrop of the given radius. */
    void draw(Canvas canvas, float radius, Paint backdrop) {
        canvas.drawCircle(x, y, radius, backdrop);
        if (drawable != null) {
            int half = (int) (radius * 0.7f);
            drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            drawable.draw(canvas);
        }
    }

    boolean contains(float px, float py, float radius) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
