/*
 * Closes the given contact form dialog when its Cancel button is clicked, without reading or
 * sending anything.
 */
package com.drabevik.photoframe.util;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final Dialog dialogContactUs;

    DismissDialogListener(Dialog dialogContactUs) {
        this.dialogContactUs = dialogContactUs;
    }

    @Override
    public final void onClick(View view) {
        this.dialogContactUs.dismiss();
    }
}
