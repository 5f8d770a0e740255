/*
 * Stand-in for the colour picker library com.a.a (its picker view), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rsnapp.garden_frame_photo.R;

/**
 * A colour wheel. A touch picks the hue and saturation of the dot under the finger; the lightness
 * slider sets the value and the alpha slider the alpha. Each change goes to the sliders, the
 * colour text, the preview entry b_3 and the initial colour a[b_3].
 */
public class c_2 extends View {

    /** Wheel types. */
    public enum a_2 {
        /** Round dots in rings ("flower"). */
        a
    }

    /** The initial colours; a[b_3] follows the picked colour. */
    public Integer[] a = {null, null, null, null, null};
    /** Index of the selected initial colour. */
    public int b_3;

    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    private com.a.a.b.c renderer;
    private int density = 10;
    private boolean showBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private com.a.a.c.c lightnessSlider;
    private com.a.a.c.b alphaSlider;
    private EditText colorEdit;
    private LinearLayout colorPreview;

    public c_2(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setRenderer(com.a.a.b.c renderer) {
        this.renderer = renderer;
        invalidate();
    }

    /** Number of saturation rings of the wheel. */
    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /** Sets the colour; with updateViews the sliders, colour text and preview follow it. */
    public void a(int color, boolean updateViews) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        if (updateViews) {
            colorChanged();
        } else {
            invalidate();
        }
    }

    public int getSelectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(com.a.a.c.c slider) {
        lightnessSlider = slider;
        if (slider != null) {
            slider.setColorPicker(this);
            slider.setColor(getSelectedColor());
        }
    }

    public void setAlphaSlider(com.a.a.c.b slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.setColorPicker(this);
            slider.setColor(getSelectedColor());
        }
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
        if (colorEdit != null) {
            colorEdit.setText(e.a(getSelectedColor(), alphaSlider != null));
        }
    }

    /**
     * Uses the children of preview as the preview entries of the initial colours; a click on an
     * entry selects that colour. selected is the entry selected now.
     */
    public void a(LinearLayout preview, Integer selected) {
        colorPreview = preview;
        b_3 = selected == null ? 0 : selected;
        for (int index = 0; index < preview.getChildCount(); index++) {
            final int entry = index;
            preview.getChildAt(index).setOnClickListener(view -> {
                b_3 = entry;
                if (a != null && entry < a.length && a[entry] != null) {
                    a(a[entry], true);
                }
            });
        }
    }

    /** Sets the value (0..1) from the lightness slider. */
    public void setLightness(float value) {
        hsv[2] = value;
        colorChanged();
    }

    /** Sets the alpha (0..1) from the alpha slider. */
    public void setAlphaValue(float value) {
        alpha = Math.round(value * 255);
        colorChanged();
    }

    private void colorChanged() {
        int color = getSelectedColor();
        if (a != null && b_3 >= 0 && b_3 < a.length) {
            a[b_3] = color;
        }
        if (lightnessSlider != null) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null) {
            colorEdit.setText(e.a(color, alphaSlider != null));
        }
        if (colorPreview != null && b_3 >= 0 && b_3 < colorPreview.getChildCount()) {
            ImageView image = (ImageView) colorPreview.getChildAt(b_3).findViewById(R.id.image_preview);
            if (image != null) {
                image.setImageDrawable(new ColorDrawable(color));
            }
        }
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (240 * getResources().getDisplayMetrics().density);
        }
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (renderer != null) {
            renderer.a(canvas, cx, cy, radius(), density, hsv);
        }
        if (showBorder) {
            canvas.drawCircle(cx, cy, radius(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (renderer == null || action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            renderer.a(event.getX(), event.getY(), getWidth() / 2f, getHeight() / 2f, radius(),
                    density, hsv);
            colorChanged();
        }
        return true;
    }
}
