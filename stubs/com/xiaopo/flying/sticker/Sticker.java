/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its abstract sticker), which is
 * not served here. It keeps the shortened names the app calls (view/editor/FrameEditorView,
 * ZoneUpdateTask).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A sticker: a drawable placed on the StickerView by the matrix g. The drawable is drawn in the
 * rectangle (0, 0, getWidth(), getHeight()), mirrored about its centre when h (horizontally) or
 * i (vertically) is set, and then mapped by g.
 */
public abstract class Sticker {

    public Matrix g = new Matrix();
    public boolean h;
    public boolean i;
    /** Carried along when the app copies a sticker; the sticker itself does not use it. */
    public Object l_2;
    /** The picture; null once released by d(). */
    Drawable drawable;

    Sticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /** The sticker's drawable; null once released by d(). */
    public Drawable a() {
        return drawable;
    }

    /** A new sticker of the same kind showing the same picture (matrix and flags not copied). */
    abstract Sticker copy();

    /** Releases the sticker: it drops its drawable and draws nothing after that. */
    public void d() {
        drawable = null;
    }

    /** A drawable showing the same picture as the given one. */
    static Drawable sameDrawable(Drawable drawable) {
        return drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable;
    }

    /** Copies the given matrix into g. */
    public void a(Matrix matrix) {
        g.set(matrix);
    }

    public int getWidth() {
        Drawable drawable = a();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        Drawable drawable = a();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    /** Draws the drawable through g and the flip flags. */
    void draw(Canvas canvas) {
        Drawable drawable = a();
        if (drawable == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.save();
        canvas.concat(g);
        canvas.scale(h ? -1f : 1f, i ? -1f : 1f, width / 2f, height / 2f);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
