/*
 * Builds one saved-work item from item_my_work and shows a bitmap preview of a file in it. Each
 * loadPreview call cancels the previous Glide load through the stored target, starts a new one for
 * the given path, and rebinds the container click so listeners receive that same path.
 */
package com.drabevik.photoframe.view.myworks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.io.File;

public final class WorkItemViewImpl extends ListenerView<WorkItemView.WorkItemListener> implements WorkItemView {
    ImageView previewImage;
    /**
     * Target of the most recent load, kept so the next loadPreview can clear it.
     */
    private CustomTarget<Bitmap> previewTarget;

    public WorkItemViewImpl(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.item_my_work, parent, false);
        previewImage = findViewById(R.id.preview);
    }

    /**
     * Loads the file at path as a bitmap sized 360 by 360. The Bitmap callback puts the
     * bitmap on previewImage. The Drawable callback puts the placeholder back when a load is cleared.
     */
    @Override
    public void loadPreview(final String path) {
        // Clearing first stops an earlier, slower load from delivering its bitmap after a newer
        // path was requested; on the first call the field is null and this is skipped.
        if (previewTarget != null)
            Glide.with(view.getContext()).clear(previewTarget);
        previewTarget = ((AppRequestManager) Glide.with(view.getContext()))
                .asBitmap()
                .load(new File(path))
                .placeholder(R.drawable.ic_image_grey600_48dp)
                .into(new CustomTarget<Bitmap>(360, 360) {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        previewImage.setImageDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        previewImage.setImageBitmap(bitmap);
                    }
                });

        // setOnClickListener replaces the previous listener, so a click always reports the path
        // from the latest loadPreview call.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (WorkItemView.WorkItemListener listener : listeners) {
                    listener.onWorkClicked(path);
                }
            }
        });
    }
}
