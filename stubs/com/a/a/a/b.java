/*
 * Stand-in for the colour picker library com.a.a (its dialog builder), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor), which fills
 * in these fields and builds the dialog itself.
 */
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.a.a.c_2;

/**
 * Holds the parts of a colour picker dialog: the dialog builder a, whose view is the vertical
 * layout b holding the picker view c; the optional lightness slider d, alpha slider e, colour text
 * f and preview row g; which of these to show (h lightness, i alpha, k text, l preview), whether
 * to draw borders (j), how many preview entries to show (m) and the initial colours (n).
 */
public class b {

    public AlertDialog.Builder a;
    public LinearLayout b;
    public c_2 c;
    public com.a.a.c.c d;
    public com.a.a.c.b e;
    public EditText f;
    public LinearLayout g;
    public boolean h = true;
    public boolean i = true;
    public boolean j = true;
    public boolean k = false;
    public boolean l = false;
    public int m = 1;
    public Integer[] n = {null, null, null, null, null};

    public b(Context context) {
        a = new AlertDialog.Builder(context);
        Context dialogContext = a.getContext();
        b = new LinearLayout(dialogContext);
        b.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(dialogContext, 16f);
        b.setPadding(padding, padding, padding, 0);
        c = new c_2(dialogContext);
        b.addView(c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        a.setView(b);
    }

    /** Index of the first colour set in colors, or 0 if none is set. */
    public static int a(Integer[] colors) {
        for (int index = 0; index < colors.length; index++) {
            if (colors[index] != null) {
                return index;
            }
        }
        return 0;
    }

    /** The colour at a(colors), or white if none is set. */
    public static int b(Integer[] colors) {
        int index = a(colors);
        return index < colors.length && colors[index] != null ? colors[index] : Color.WHITE;
    }

    /** The dimension resource in pixels. */
    public static int a(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
