/*
 * Shows a download progress dialog and starts an ImageDownloadTask for the given frame in the same
 * show call. The dialog cannot be cancelled, and its only button stays disabled until the task
 * reports success or failure. On success the button reads the continue label, and on failure the
 * dismiss label. A click closes the dialog and reports the frame with action 2 if the button text
 * matches the continue label ignoring case, otherwise 0. release clears dialog, context and
 * listener but keeps frame, and the task callbacks return early once dialog is null.
 */
package com.drabevik.photoframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.model.ImageDownloadTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.DialogController;
import com.rsnapp.garden_frame_photo.R;

import java.io.IOException;

public final class DownloadDialog implements DialogController {

    public interface OnDownloadListener {
        void onDownloadResult(Frame frame, int actionId);
    }

    /**
     * Package-private fields; the click handler and the task callbacks read them through the
     * enclosing instance, so release also affects callbacks still pending.
     */
    Dialog     dialog   = null;
    Context    context  = null;
    Frame      frame    = null;
    OnDownloadListener listener = null;

    public DownloadDialog(Context context, OnDownloadListener listener, Frame frame) {
        this.context = context;
        this.listener = listener;
        this.frame = frame;
    }

    @Override
    public final void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        // With cancelling off, back and outside taps do nothing, so the button is the only way to
        // close the dialog after the result arrives.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.image_download_dialog_title));
        dialog.findViewById(R.id.btnNegativeHolder).setVisibility(View.INVISIBLE);
        final TextView positiveButton = (TextView) dialog.findViewById(R.id.btnPositive);
        // The button starts disabled with the continue label already set; enabling it happens only
        // in the task callbacks.
        positiveButton.setEnabled(false);
        positiveButton.setText(context.getString(R.string.label_continue));
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Ignores clicks until a download callback has enabled the button.
                if (!positiveButton.isEnabled()) return;
                String text = new String(positiveButton.getText().toString());
                String labelContinue = context.getResources().getString(R.string.label_continue);
                String labelDismiss = context.getResources().getString(R.string.label_dismiss);
                dismiss();
                if (listener != null) {
                    // Example: after success the text equals label_continue, giving action 2;
                    // after failure it equals label_dismiss, giving action 0.
                    if (text.equalsIgnoreCase(labelContinue)) {
                        listener.onDownloadResult(frame, 2);
                    } else {
                        listener.onDownloadResult(frame, 0);
                    }
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.image_download_dialog_message));
        // An exception from the ad call is dropped silently, so the dialog and the download still
        // proceed.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
        }
        dialog.show();

        // The task receives a Handler on the main looper, and the callbacks below change views,
        // which Android allows only on the main thread.
        ImageDownloadTask task = new ImageDownloadTask(new Handler(Looper.getMainLooper()));
        task.registerListener(new ImageDownloadTask.Listener() {
            @Override
            public final void onImageDownloaded(Frame frame) {
                // After release nulls dialog, a late result is ignored instead of updating views
                // that are gone.
                if (dialog == null) return;
                ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.image_download_success_dialog_message));
                // Resetting the label here matters if the text was changed elsewhere, because the
                // click result depends on this exact string.
                positiveButton.setText(context.getResources().getString(R.string.label_continue));
                positiveButton.setEnabled(true);
            }

            @Override
            public final void onImageDownloadingFailed(IOException e) {
                if (dialog == null) return;
                ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.image_download_failed_dialog_message));
                positiveButton.setText(context.getResources().getString(R.string.label_dismiss));
                positiveButton.setEnabled(true);
            }
        });
        // The download starts only after the dialog is visible and the listener is registered, so
        // a quick result still finds both in place.
        task.downloadImage(context, frame);
    }

    @Override
    public final void dismiss() {
        // Safe before show and after release because a null dialog is skipped.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
