/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (StickerView), which is not
 * served here. It keeps the shortened names the app calls (view/editor/FrameEditorView,
 * ZoneUpdateTask); the app writes most public fields directly.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers above its children. The selected sticker (r) gets a border
 * and the icons at its corners. A touch on a sticker selects and drags it, a touch on an icon of
 * the selected sticker runs the icon's event, and a second tap on the same sticker within w ms
 * calls u.a(sticker). Touches that hit no sticker go to the children.
 */
public class StickerView extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    /** All stickers, drawn in list order (the last on top). */
    public List<Sticker> a = new ArrayList<>();
    /** Paint of the selected sticker's border. */
    public Paint b_3 = new Paint();
    /** The view's bounds, for keeping stickers inside. */
    public RectF c = new RectF();
    /** Scratch matrix: placement of a new sticker, inverse for hit tests. */
    public Matrix d = new Matrix();
    /** The sticker's matrix when the finger went down. */
    public Matrix e = new Matrix();
    /** The sticker's matrix while the finger moves. */
    public Matrix f = new Matrix();
    /** The corners of a sticker, in its own coordinates. */
    public float[] g = new float[8];
    /** The corners of a sticker, on the view. */
    public float[] h = new float[8];
    /** Scratch point. */
    public float[] i_2 = new float[2];
    /** A sticker's centre on the view (scratch). */
    public PointF j = new PointF();
    /** Scratch point. */
    public float[] k = new float[2];
    /** Centre of the touched sticker when the finger went down (the zoom and rotate centre). */
    public PointF l = new PointF();
    /** Where the finger went down. */
    public float m;
    public float n;
    /** Distance and angle (degrees) from l to where the finger went down. */
    public float o;
    public float p;
    /** Touch mode: 0 none, 1 dragging a sticker, 2 on an icon. */
    public int q;
    /** The selected sticker, or null. */
    public Sticker r;
    /** Locked: no touch handling and no border or icons. */
    public boolean s_2;
    /** Constrained: a dragged sticker's centre stays inside the view. */
    public boolean t;
    /** Told when a sticker is tapped twice. */
    public OnStickerOperationListener u;
    /** Time of the last tap on a sticker. */
    public long v;
    /** Longest gap in ms between the two taps of a double tap. */
    public int w = 200;

    private final int touchSlop;
    private final float iconRadius;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private BitmapStickerIcon currentIcon;
    private Sticker lastTapped;

    /** Listener for sticker taps. */
    public interface OnStickerOperationListener {
        /** The sticker was tapped twice within w ms. */
        void a(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 15 * density;
        iconPaint.setColor(Color.argb(160, 0, 0, 0));
        b_3.setAntiAlias(true);
        b_3.setColor(Color.argb(160, 0, 0, 0));
        b_3.setStrokeWidth(density);
    }

    /** Adds a sticker centred on the view (shrunk to fit it) and selects it. */
    public void b(Sticker sticker) {
        d.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        if (viewWidth > 0 && viewHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min(1f, Math.min(viewWidth / width, viewHeight / height));
            d.postScale(scale, scale);
            d.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        }
        sticker.a(d);
        a.add(sticker);
        r = sticker;
        invalidate();
    }

    /**
     * Duplicates the given sticker: a copy with the same picture, matrix and flags, moved a little
     * so both show, is added on top and selected.
     */
    public void a(Sticker sticker) {
        if (sticker == null || sticker.a() == null) {
            return;
        }
        Sticker copy = sticker.copy();
        copy.a(sticker.g);
        copy.h = sticker.h;
        copy.i = sticker.i;
        copy.l_2 = sticker.l_2;
        copy.g.postTranslate(iconRadius, iconRadius);
        if (t) {
            constrain(copy);
        }
        a.add(copy);
        r = copy;
        invalidate();
    }

    /** Duplicates the selected sticker, as a(Sticker). */
    public void a() {
        a(r);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return r;
    }

    void removeCurrentSticker() {
        if (r != null) {
            a.remove(r);
            r = null;
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (r != null) {
            r.h = !r.h;
            invalidate();
        }
    }

    /** Scales and rotates the selected sticker about l as the finger moves away from it. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (r == null || o == 0) {
            return;
        }
        float scale = distance(l.x, l.y, event.getX(), event.getY()) / o;
        float rotation = rotation(l.x, l.y, event.getX(), event.getY());
        f.set(e);
        f.postScale(scale, scale, l.x, l.y);
        f.postRotate(rotation - p, l.x, l.y);
        r.a(f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : a) {
            sticker.draw(canvas);
        }
        if (r != null && !s_2 && a.contains(r)) {
            mapCorners(r);
            canvas.drawLine(h[0], h[1], h[2], h[3], b_3);
            canvas.drawLine(h[0], h[1], h[4], h[5], b_3);
            canvas.drawLine(h[2], h[3], h[6], h[7], b_3);
            canvas.drawLine(h[4], h[5], h[6], h[7], b_3);
            for (BitmapStickerIcon icon : icons) {
                icon.x = h[icon.gravity * 2];
                icon.y = h[icon.gravity * 2 + 1];
                icon.draw(canvas, iconRadius, iconPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (s_2) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (findIcon(event.getX(), event.getY()) != null
                    || findSticker(event.getX(), event.getY()) != null) {
                return true;
            }
            // A touch beside every sticker drops the selection and goes to the children.
            if (r != null) {
                r = null;
                invalidate();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (s_2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                q = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        q = MODE_NONE;
        m = x;
        n = y;
        currentIcon = findIcon(x, y);
        if (currentIcon != null) {
            q = MODE_ICON;
        } else {
            Sticker touched = findSticker(x, y);
            if (touched == null) {
                return false;
            }
            r = touched;
            q = MODE_DRAG;
        }
        e.set(r.g);
        centre(r, l);
        o = distance(l.x, l.y, x, y);
        p = rotation(l.x, l.y, x, y);
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event) {
        if (q == MODE_DRAG && r != null) {
            f.set(e);
            f.postTranslate(event.getX() - m, event.getY() - n);
            r.a(f);
            if (t) {
                constrain(r);
            }
            invalidate();
        } else if (q == MODE_ICON && currentIcon != null && currentIcon.e != null) {
            currentIcon.e.a(this, event);
        }
    }

    private void onUp(MotionEvent event) {
        if (q == MODE_ICON && currentIcon != null && currentIcon.e != null) {
            currentIcon.e.b(this, event);
        } else if (q == MODE_DRAG && r != null
                && Math.abs(event.getX() - m) < touchSlop && Math.abs(event.getY() - n) < touchSlop) {
            long time = event.getEventTime();
            if (r == lastTapped && time - v < w) {
                lastTapped = null;
                if (u != null) {
                    u.a(r);
                }
            } else {
                lastTapped = r;
                v = time;
            }
        }
        q = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** The icon of the selected sticker under (x, y), or null. */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (r == null || !a.contains(r)) {
            return null;
        }
        mapCorners(r);
        for (BitmapStickerIcon icon : icons) {
            icon.x = h[icon.gravity * 2];
            icon.y = h[icon.gravity * 2 + 1];
            if (icon.contains(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int index = a.size() - 1; index >= 0; index--) {
            Sticker sticker = a.get(index);
            if (!sticker.g.invert(d)) {
                continue;
            }
            i_2[0] = x;
            i_2[1] = y;
            d.mapPoints(k, i_2);
            if (k[0] >= 0 && k[0] <= sticker.getWidth() && k[1] >= 0 && k[1] <= sticker.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    /** Fills h with the sticker's corners on the view: left-top, right-top, left-bottom, right-bottom. */
    private void mapCorners(Sticker sticker) {
        float width = sticker.getWidth();
        float height = sticker.getHeight();
        g[0] = 0;
        g[1] = 0;
        g[2] = width;
        g[3] = 0;
        g[4] = 0;
        g[5] = height;
        g[6] = width;
        g[7] = height;
        sticker.g.mapPoints(h, g);
    }

    private void centre(Sticker sticker, PointF out) {
        i_2[0] = sticker.getWidth() / 2f;
        i_2[1] = sticker.getHeight() / 2f;
        sticker.g.mapPoints(k, i_2);
        out.set(k[0], k[1]);
    }

    /** Moves the sticker back so that its centre lies inside the view. */
    private void constrain(Sticker sticker) {
        c.set(0, 0, getWidth(), getHeight());
        centre(sticker, j);
        float dx = Math.max(c.left, Math.min(c.right, j.x)) - j.x;
        float dy = Math.max(c.top, Math.min(c.bottom, j.y)) - j.y;
        if (dx != 0 || dy != 0) {
            sticker.g.postTranslate(dx, dy);
        }
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float rotation(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
