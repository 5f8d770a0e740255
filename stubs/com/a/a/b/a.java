/*
 * Stand-in for the colour picker library com.a.a (its "flower" wheel renderer), which is not
 * served here. Made by com.a.a.a.c.a(type) for the wheel type the app picks.
 */
package com.a.a.b;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A wheel of round dots: ring s (0 = centre .. density - 1 = rim) holds the saturation
 * s / (density - 1); around each ring the hue goes from 0 to 360 degrees, clockwise from the
 * right.
 */
public class a implements c {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] dotHsv = new float[3];

    public a() {
        markPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void a(Canvas canvas, float cx, float cy, float radius, int density, float[] hsv) {
        int rings = Math.max(2, density);
        float step = radius / (rings - 0.5f);
        dotHsv[2] = hsv[2];
        for (int ring = 0; ring < rings; ring++) {
            int count = dots(ring);
            dotHsv[1] = ring / (float) (rings - 1);
            for (int dot = 0; dot < count; dot++) {
                dotHsv[0] = 360f * dot / count;
                dotPaint.setColor(Color.HSVToColor(dotHsv));
                double angle = Math.toRadians(dotHsv[0]);
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(angle)),
                        cy + (float) (ring * step * Math.sin(angle)), step * 0.45f, dotPaint);
            }
        }
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * (rings - 1) * step;
        float x = cx + (float) (distance * Math.cos(angle));
        float y = cy + (float) (distance * Math.sin(angle));
        markPaint.setStrokeWidth(step * 0.12f);
        markPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, step * 0.5f, markPaint);
        markPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, step * 0.62f, markPaint);
    }

    @Override
    public void a(float x, float y, float cx, float cy, float radius, int density, float[] hsv) {
        int rings = Math.max(2, density);
        float step = radius / (rings - 0.5f);
        int ring = Math.min(rings - 1, Math.round((float) Math.hypot(x - cx, y - cy) / step));
        int count = dots(ring);
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        if (angle < 0) {
            angle += 360;
        }
        int dot = (int) Math.round(angle * count / 360) % count;
        hsv[0] = 360f * dot / count;
        hsv[1] = ring / (float) (rings - 1);
    }

    /** Dots on ring s: one in the centre, then about as many as fit around the ring. */
    private static int dots(int ring) {
        return ring == 0 ? 1 : Math.max(6, (int) (2 * Math.PI * ring));
    }
}
