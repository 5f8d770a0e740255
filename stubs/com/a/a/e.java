/*
 * Stand-in for the colour picker library com.a.a (its utilities), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a;

import java.util.Locale;

/** Colour helpers. */
public class e {

    /** The colour as "#RRGGBB", or "#AARRGGBB" with showAlpha. */
    public static String a(int color, boolean showAlpha) {
        return showAlpha
                ? String.format(Locale.US, "#%08X", color)
                : String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }
}
