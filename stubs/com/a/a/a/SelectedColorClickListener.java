/*
 * Stand-in for the colour picker library com.a.a (the positive-button adapter of its dialog
 * builder), which is not served here. view/text/sticker/TextStickerEditor sets it on the
 * positive button.
 */
package com.a.a.a;

import android.content.DialogInterface;

/** Hands the picker view's selected colour to the listener when the button is clicked. */
public class SelectedColorClickListener implements DialogInterface.OnClickListener {

    private final b builder;
    private final a_2 listener;

    public SelectedColorClickListener(b builder, a_2 listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.a(builder.c.getSelectedColor());
    }
}
