/*
 * Offers to unlock a frame by watching an ad, on the shared simple dialog layout with the negative
 * button hidden. The positive button, labelled discard, only closes the dialog; the neutral
 * button, labelled watch, closes it and then calls onWatchAd if a listener is set. The message
 * depends on the frame: a category entity that is not editable gets the category unlock text, any
 * other frame the general premium text. show reads context and frame, and release nulls context,
 * dialog and listener but keeps frame.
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
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.DialogController;
import com.rsnapp.garden_frame_photo.R;

public final class WatchAdDialog implements DialogController {

    public interface OnWatchAdListener {
        void onWatchAd();
    }

    private Context       context  = null;
    private Dialog        dialog   = null;
    private Frame         frame    = null;
    /**
     * Nullable; the watch handler checks it, so without a listener that button only closes the
     * dialog.
     */
    OnWatchAdListener     listener = null;

    public WatchAdDialog(Context context, OnWatchAdListener listener, Frame frame) {
        this.context = context;
        this.listener = listener;
        this.frame = frame;
    }

    @Override
    public final void release() {
        // Dismisses only a showing dialog before clearing references; frame is left as is.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        // Each show builds a new Dialog and replaces the stored reference.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.label_watch_ad));
        // INVISIBLE keeps the negative holder's space so the other buttons stay in place.
        dialog.findViewById(R.id.btnNegativeHolder).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(R.id.btnPositive)).setText(context.getString(R.string.btn_discard));
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.btnNeutral)).setText(context.getString(R.string.btn_watch));
        dialog.findViewById(R.id.btnNeutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog is closed before the ad request, so it does not stay on screen behind
                // the ad.
                dismiss();
                if (listener != null)
                    listener.onWatchAd();
            }
        });
        // frame is dereferenced here, so it must be non-null when show runs. Example: a category
        // frame with isEditable false gets the category text; a category frame that is editable,
        // or a non-category frame, gets the premium text.
        if (frame.isCategoryEntity() && !frame.isEditable()) {
            ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.unlock_category_premium_text));
        } else {
            ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.unlock_premium_text));
        }
        // Ad errors are caught so the dialog is still shown.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
        }
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // Calls before show or after release do nothing because dialog is null.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
