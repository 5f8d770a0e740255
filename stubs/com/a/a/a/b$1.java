/*
 * Stand-in for the colour picker library com.a.a (the positive-button adapter of its dialog
 * builder), which is not served here. The app names this class b$1 (view/text/sticker/
 * TextStickerEditor), so it is a top-level class of that name and b has no anonymous class.
 */
package com.a.a.a;

import android.content.DialogInterface;

/** Hands the picker view's selected colour to the listener when the button is clicked. */
public class b$1 implements DialogInterface.OnClickListener {

    private final b builder;
    private final a_2 listener;

    public b$1(b builder, a_2 listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.a(builder.c.getSelectedColor());
    }
}
