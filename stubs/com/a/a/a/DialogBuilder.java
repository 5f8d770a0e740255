/*
 * Stand-in for the dialog builder the colour picker library com.a.a uses (an AlertDialog builder
 * reached under shortened names), which is not served here. It has the members the app calls
 * through the picker builder's field a (view/text/sticker/TextStickerEditor).
 */
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An AlertDialog builder; its field a holds the dialog's context as a.a. */
public class DialogBuilder extends AlertDialog.Builder {

    public final Params a;

    public DialogBuilder(Context context) {
        super(context);
        a = new Params(getContext());
    }

    /** Sets the title. */
    public void a(CharSequence title) {
        setTitle(title);
    }

    /** Sets the positive button. */
    public void a(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    /** Sets the negative button. */
    public void b(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    /** Creates the dialog. */
    public AlertDialog a() {
        return create();
    }

    /** What the dialog is built from: here only its context. */
    public static class Params {
        public final Context a;

        Params(Context context) {
            this.a = context;
        }
    }
}
