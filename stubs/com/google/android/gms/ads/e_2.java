// Stand-in for Google Mobile Ads' AdSize (obfuscated com.google.android.gms.ads.e_2): c = LARGE_BANNER,
// g = SMART_BANNER, a(Context, widthDp) = anchored adaptive banner size, l = width and m = height
// in dp, a(Context) = getHeightInPixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class e_2 {

    /** Width of a size that spans the whole available width. */
    public static final int FULL_WIDTH = -1;

    public static final e_2 c = new e_2(320, 100, "LARGE_BANNER");
    public static final e_2 g = new e_2(FULL_WIDTH, 50, "SMART_BANNER");

    public final int l;
    public final int m;
    private final String name;

    private e_2(int widthDp, int heightDp, String name) {
        this.l = widthDp;
        this.m = heightDp;
        this.name = name;
    }

    /**
     * Anchored adaptive banner for the given width: 15% of the width, kept between 50 and 90 dp.
     */
    public static e_2 a(Context context, int widthDp) {
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new e_2(widthDp, heightDp, widthDp + "x" + heightDp + "_as");
    }

    /** Parses the value of the adSize XML attribute (a constant name). */
    static e_2 fromName(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.equals(g.name)) {
            return g;
        }
        if (trimmed.equals(c.name)) {
            return c;
        }
        throw new IllegalArgumentException("Unsupported ad size: " + value);
    }

    public int a(Context context) {
        return Math.round(m * context.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels for the given available width (FULL_WIDTH takes all of it). */
    int widthInPixels(Context context, int availableWidthPx) {
        if (l == FULL_WIDTH) {
            return availableWidthPx;
        }
        return Math.round(l * context.getResources().getDisplayMetrics().density);
    }
}
