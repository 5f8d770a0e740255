/*
 * Shows a delete confirmation on the shared simple dialog layout: the neutral button closes the
 * dialog and then notifies the listener, while the positive button only closes it. Context and
 * listener come from the constructor and are read when show builds the dialog and when a button is
 * clicked. release dismisses a visible dialog and nulls all three fields, so show must not run
 * after it because it reads context. A native ad is placed in the layout's ad holder, and any
 * exception from that is printed and ignored.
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

public final class DeleteDialog implements DialogController {

    public interface OnDeleteListener {
        void onDeleteConfirmed();
    }

    private Context    context  = null;
    private Dialog     dialog   = null;
    /**
     * Package-private and nullable; clicks check it before calling, so a null listener just means
     * no callback.
     */
    OnDeleteListener   listener = null;

    public DeleteDialog(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void release() {
        // Dismissing only while showing avoids acting on a dialog that was never shown or is
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    @Override
    public final void show() {
        // Each call builds a new Dialog and overwrites the field, so dismiss and release only
        // reach the most recent one.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple_view);
        ((TextView) dialog.findViewById(R.id.labelTitle)).setText(context.getString(R.string.label_delete));
        // INVISIBLE hides the negative button's holder but keeps its space in the layout, so the
        // remaining buttons stay in place.
        dialog.findViewById(R.id.btnNegativeHolder).setVisibility(View.INVISIBLE);
        ((TextView) dialog.findViewById(R.id.btnPositive)).setText(context.getString(R.string.btn_discard));
        dialog.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.btnNeutral)).setText(context.getString(R.string.btn_delete));
        dialog.findViewById(R.id.btnNeutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog closes before the callback runs, so whatever the listener opens next
                // is not covered by it.
                dismiss();
                if (listener != null) {
                    listener.onDeleteConfirmed();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.labelMessage)).setText(context.getString(R.string.delete_image_confirm));
        // Ad failures are swallowed so that dialog.show below still runs.
        try {
            NativeAdManager.getInstance().showNativeAd(context, (LinearLayout) dialog.findViewById(R.id.adFrameLayoutHolder), 222);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // The null check lets dismiss be called before show or after release without error.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
