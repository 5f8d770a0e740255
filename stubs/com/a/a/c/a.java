/*
 * Stand-in for the colour picker library com.a.a (the base of its sliders), which is not served
 * here. The sliders com.a.a.c.c and com.a.a.c.b build on it.
 */
package com.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.c_2;

/**
 * A horizontal slider over a gradient, with a round handle at its value (0..1). setColor sets the
 * gradient and the value from a colour; dragging the handle hands the value to the picker view.
 */
public abstract class a extends View {

    protected c_2 picker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    private boolean showBorder;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public a(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(density);
        handleRimPaint.setStyle(Paint.Style.STROKE);
        handleRimPaint.setColor(Color.WHITE);
        handleRimPaint.setStrokeWidth(2 * density);
    }

    /** The picker view that receives the value the user sets. */
    public void setColorPicker(c_2 picker) {
        this.picker = picker;
    }

    public void setColor(int color) {
        this.color = color;
        this.value = valueOf(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** The slider value the colour stands for. */
    protected abstract float valueOf(int color);

    /** Colour at the left end of the gradient. */
    protected abstract int startColor();

    /** Colour at the right end of the gradient. */
    protected abstract int endColor();

    /** Hands the value to the picker view. */
    protected abstract void onValueChanged(c_2 picker, float value);

    private float handleRadius() {
        return getHeight() / 2f * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = handleRadius();
        float left = radius;
        float right = getWidth() - radius;
        float top = getHeight() / 2f - radius / 2f;
        float bottom = getHeight() / 2f + radius / 2f;
        if (right <= left) {
            return;
        }
        barPaint.setShader(new LinearGradient(left, 0, right, 0, startColor(), endColor(),
                Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, barPaint);
        if (showBorder) {
            canvas.drawRect(left, top, right, bottom, borderPaint);
        }
        float x = left + value * (right - left);
        handlePaint.setColor(color);
        canvas.drawCircle(x, getHeight() / 2f, radius * 0.8f, handlePaint);
        canvas.drawCircle(x, getHeight() / 2f, radius * 0.8f, handleRimPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float radius = handleRadius();
            float width = getWidth() - 2 * radius;
            value = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (event.getX() - radius) / width));
            invalidate();
            if (picker != null) {
                onValueChanged(picker, value);
            }
        }
        return true;
    }
}
