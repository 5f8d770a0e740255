/*
 * Builds the share screen from activity_share: four buttons send a share target to every
 * ShareListener, and a native ad is placed in the container layout. showPreview loads the image
 * file into previewImage and shows the delete button and its spacing only for saved works, binding
 * delete clicks to that path. showDownloadOption does the same for the download button and its
 * spacer, driven by its boolean. Both methods set the click listener and the visibility together,
 * so a hidden button never keeps a listener.
 */
package com.drabevik.photoframe.view.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.io.File;

public final class ShareViewImpl extends ListenerView<ShareView.ShareListener> implements ShareView {
    ImageView previewImage;

    public ShareViewImpl(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_share, null, false);

        previewImage = findViewById(R.id.preview);

        // Three buttons pass the package name of one specific app; btnShare passes the string
        // "all" instead of a package name.
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onShareTarget("com.facebook.katana");
                }
            }
        });
        findViewById(R.id.btnInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onShareTarget("com.instagram.android");
                }
            }
        });
        findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onShareTarget("com.whatsapp");
                }
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onShareTarget("all");
                }
            }
        });

        // The cast needs the container view in activity_share to be a LinearLayout; otherwise it
        // throws and the constructor fails.
        NativeAdManager.getInstance().showNativeAd(view.getContext(), (LinearLayout) findViewById(R.id.container), 223);
    }

    @Override
    public void showPreview(final String path, final boolean isMyWorks) {
        ((AppRequestManager) Glide.with(view.getContext()))
                .asBitmap()
                .load(new File(path))
                .placeholder(R.drawable.ic_image_grey600_48dp)
                .into(new CustomTarget<Bitmap>(680, 680) {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        previewImage.setImageBitmap(bitmap);
                    }
                });


        // Passing null removes any listener set by an earlier call, so switching isMyWorks to
        // false disables delete as well as hiding it.
        findViewById(R.id.btnDelete).setOnClickListener(!isMyWorks ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onDeleteClick(path);
                }
            }
        });

        findViewById(R.id.btnDelete).setVisibility(!isMyWorks ? View.GONE : View.VISIBLE);
        findViewById(R.id.spacing).setVisibility(!isMyWorks ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDownloadOption(final String path, boolean isDownloaded) {
        // A true isDownloaded shows the download button and spacer and binds clicks to path; false
        // clears the listener and hides both.
        findViewById(R.id.btnDownload).setOnClickListener(!isDownloaded ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShareView.ShareListener listener : listeners) {
                    listener.onDownloadClick(path);
                }
            }
        });

        findViewById(R.id.btnDownload).setVisibility(!isDownloaded ? View.GONE : View.VISIBLE);
        findViewById(R.id.spacer).setVisibility(!isDownloaded ? View.GONE : View.VISIBLE);
    }
}
