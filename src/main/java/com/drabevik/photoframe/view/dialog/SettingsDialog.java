/*
 * Asks whether to open the app settings, on the shared simple dialog layout with the negative
 * button hidden. The positive button, labelled discard, only closes the dialog; the neutral
 * button, labelled settings, closes it and then calls onOpenSettings if a listener is set. show
 * reads the constructor's context, and release dismisses a visible dialog and nulls context,
 * dialog and listener, so show must not follow release. Exceptions while placing the native ad are
 * caught and ignored so the dialog still opens.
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

public final class SettingsDialog implements DialogController {
    public interface OnSettingsListener {
        void onOpenSettings();
    }

    private Context     context  = null;
    private Dialog      dialog   = null;
    /**
     * Nullable and package-private; the settings handler checks it before calling.
     */
    OnSettingsListener  listener = null;

    public SettingsDialog(Context context, OnSettingsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void release() {
        // A dialog is dismissed only if it is showing, then all references are dropped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        // A new Dialog is created on each call and replaces the stored one.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.label_app_settings));
        // INVISIBLE rather than GONE, so the two visible buttons keep the positions the layout
        // gives them.
        dialog.findViewById(R.id.btnNegativeHolder).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(R.id.btnPositive)).setText(context.getString(R.string.btn_discard));
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.btnNeutral)).setText(context.getString(R.string.btn_settings));
        dialog.findViewById(R.id.btnNeutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog closes before settings are requested, so it is not left showing
                // behind them.
                dismiss();
                if (listener != null)
                    listener.onOpenSettings();
            }
        });
        ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.open_app_settings));
        // Failure to show the ad must not block the dialog, so the exception is dropped.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
        }
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // A null dialog means show never ran or release already cleared it, so nothing is done.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
