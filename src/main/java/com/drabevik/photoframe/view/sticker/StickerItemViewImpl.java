/*
 * Sticker grid cell. bind loads the sticker's file into the preview through a custom Glide target,
 * then rewires the container's click handler so a tap forwards the bound sticker to every
 * registered StickerItemListener.
 */
package com.drabevik.photoframe.view.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.util.Collections;
import java.util.Iterator;

public final class StickerItemViewImpl extends ListenerView<StickerItemView.StickerItemListener> implements StickerItemView {
   private FrameLayout container;
   ImageView preview;

   public StickerItemViewImpl(LayoutInflater inflater, ViewGroup parent) {
      this.view = inflater.inflate(R.layout.item_sticker, parent, false);
      this.container = (FrameLayout)this.findViewById(R.id.container);
      this.preview = (ImageView)this.findViewById(R.id.preview);
   }

   @Override
   public final void bind(final Sticker sticker, int index) {
      ((AppRequestManager)Glide.with(this.view.getContext())).asBitmap().load(sticker.getFullFilePath()).placeholder(R.drawable.ic_image_grey600_48dp).into(new CustomTarget<Bitmap>(128, 128) {
         @Override
         public final void onLoadCleared(Drawable drawable) {
         }

         @Override
         public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            StickerItemViewImpl.this.preview.setImageBitmap(bitmap);
         }
      });
      // The click handler is rebound each time to capture the current sticker, so a recycled cell
      // never reports an earlier one.
      this.container.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // A read-only view of the listener set is iterated, and each listener gets the same
            // sticker.
            Iterator iterator = Collections.unmodifiableSet(StickerItemViewImpl.this.listeners).iterator();

            while(iterator.hasNext()) {
               StickerItemListener listener = (StickerItemListener)iterator.next();
               listener.onStickerClicked(sticker);
            }

         }
      });

   }
}
