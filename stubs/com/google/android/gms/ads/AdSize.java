// Stand-in for Google Mobile Ads' AdSize: LARGE_BANNER, SMART_BANNER, anchored adaptive banners, and
// the width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Width of a size that spans the whole available width. */
    public static final int FULL_WIDTH = -1;

    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "LARGE_BANNER");
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50, "SMART_BANNER");

    private final int width;
    private final int height;
    private final String name;

    private AdSize(int widthDp, int heightDp, String name) {
        this.width = widthDp;
        this.height = heightDp;
        this.name = name;
    }

    /**
     * Anchored adaptive banner for the given width: 15% of the width, kept between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, heightDp, widthDp + "x" + heightDp + "_as");
    }

    /** Parses the value of the adSize XML attribute (a constant name). */
    static AdSize fromName(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.equals(SMART_BANNER.name)) {
            return SMART_BANNER;
        }
        if (trimmed.equals(LARGE_BANNER.name)) {
            return LARGE_BANNER;
        }
        throw new IllegalArgumentException("Unsupported ad size: " + value);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels for the given available width (FULL_WIDTH takes all of it). */
    int widthInPixels(Context context, int availableWidthPx) {
        if (width == FULL_WIDTH) {
            return availableWidthPx;
        }
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
