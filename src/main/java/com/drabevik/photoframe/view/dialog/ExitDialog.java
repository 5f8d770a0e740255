/*
 * Asks the user to confirm leaving, using the shared simple dialog layout with the negative button
 * hidden. The positive button, labelled no, only closes the dialog; the neutral button, labelled
 * yes, closes it and then calls the exit listener if one is set. show reads the context given to
 * the constructor, and release nulls context, dialog and listener, so show must not follow
 * release. Exceptions from placing the native ad are caught and dropped so the dialog still opens.
 */
package com.drabevik.photoframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.view.core.DialogController;
import com.rsnapp.garden_frame_photo.R;

public final class ExitDialog implements DialogController {

    public interface OnExitListener {
        void onExitConfirmed();
    }

    private Context    context  = null;
    private Dialog     dialog   = null;
    /**
     * Nullable and package-private; the yes handler checks it before calling.
     */
    OnExitListener     listener = null;

    public ExitDialog(Context context, OnExitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void release() {
        // Only a visible dialog is dismissed before references are cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        // A new Dialog replaces the field on every call; earlier instances are no longer reachable
        // through dismiss or release.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.exit_dialog_title));
        // INVISIBLE keeps the hidden holder's space, so the remaining two buttons keep their
        // layout positions.
        dialog.findViewById(R.id.btnNegativeHolder).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(R.id.btnPositive)).setText(context.getString(R.string.no));
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.btnNeutral)).setText(context.getString(R.string.yes));
        dialog.findViewById(R.id.btnNeutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Closing first means the exit action runs with the dialog already gone.
                dismiss();
                if (listener != null)
                    listener.onExitConfirmed();
            }
        });
        ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.exit_dialog_message));
        // Ad errors are ignored so that show is still reached.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
        }
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // Does nothing when show was never called or release has run.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
