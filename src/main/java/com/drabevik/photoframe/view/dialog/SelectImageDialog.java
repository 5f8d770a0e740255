/*
 * Offers three choices on the shared simple dialog layout: camera, gallery or discard. The
 * negative slot is restyled with the positive background and text colour and becomes the camera
 * button, and the positive slot gets the negative styling and only closes the dialog. Camera and
 * gallery clicks close the dialog first and then call the matching listener method if a listener
 * is set. show needs the constructor's context, which release clears together with dialog and
 * listener. Any exception from placing the native ad is caught so the dialog still shows.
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

public final class SelectImageDialog implements DialogController {

    public interface OnSelectListener {
        void onCameraSelected();
        void onGallerySelected();
    }

    private Context  context  = null;
    private Dialog   dialog   = null;
    /**
     * Nullable; both choice handlers check it, so without a listener the buttons just close the
     * dialog.
     */
    OnSelectListener listener = null;

    public SelectImageDialog(Context context, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void release() {
        // Dismiss only while showing, then drop every reference so the context is not held after
        // release.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        // Every show builds a fresh Dialog; only the latest one is tracked by the field.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.label_select_image));
        ((TextView) dialog.findViewById(R.id.btnNegative)).setBackgroundResource(R.drawable.bg_dialog_positive_btn);
        ((TextView) dialog.findViewById(R.id.btnNegative)).setTextColor(context.getResources().getColor(R.color.color_btn_positive_text));
        ((TextView) dialog.findViewById(R.id.btnNegative)).setText(context.getString(R.string.btn_camera));
        // The negative slot, restyled above with the positive look, is the camera choice; unlike
        // the other dialogs its holder stays visible.
        dialog.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismissing before the callback keeps this dialog from sitting over the camera
                // screen the listener may open.
                dismiss();
                if (listener != null) {
                    listener.onCameraSelected();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.btnNeutral)).setText(context.getString(R.string.btn_gallery));
        // Gallery uses the neutral slot and follows the same close-then-notify order as camera.
        dialog.findViewById(R.id.btnNeutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onGallerySelected();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.btnPositive)).setBackgroundResource(R.drawable.bg_dialog_negative_btn);
        ((TextView) dialog.findViewById(R.id.btnPositive)).setTextColor(context.getResources().getColor(R.color.color_btn_negative_text));
        ((TextView) dialog.findViewById(R.id.btnPositive)).setText(context.getString(R.string.btn_discard));
        // Given the negative look above, the positive slot acts as cancel and calls no listener
        // method.
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.label_select_image_message));
        // An exception from the ad is swallowed so show below is reached.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
        }
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // Tolerates calls before show or after release.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
