/*
 * List cell for a frame that may be locked. Each bind resets the lock overlay, picks the lock
 * message, rewires the tap handler and starts a Glide load of the preview. Encrypted asset frames
 * are read through an asset file descriptor and wrapped in a FileStreamModel, while all other
 * frames load from their image URL. The spinner is shown at the start of every bind and is hidden
 * by the request listener on either outcome, or directly when opening the asset throws.
 */
package com.drabevik.photoframe.view.frame;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.glide.FileStreamModel;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.Iterator;

public final class LockableFrameItemViewImpl extends ListenerView<FrameItemView.FrameItemListener> implements FrameItemView {
   private ImageView preview;
   private TextView lockLabel;
   private FrameLayout lockedContainer;
   ProgressBar progressBar;

   public LockableFrameItemViewImpl(LayoutInflater inflater, ViewGroup parent, RecyclerView.LayoutManager layoutManager) {
      // Because GridLayoutManager extends LinearLayoutManager, grids also get the
      // horizontal-manager layout; only other managers use item_frame.
      this.view = inflater.inflate(layoutManager instanceof LinearLayoutManager ? R.layout.item_frame_horizontalmanager : R.layout.item_frame, parent, false);
      this.preview = (ImageView)this.findViewById(R.id.preview);
      this.lockLabel = (TextView)this.findViewById(R.id.labelLock);
      this.lockedContainer = (FrameLayout)this.findViewById(R.id.lockedContainer);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
   }

   @Override
   public final void bind(final Frame frame, int index) {
      FrameLayout lockedView = this.lockedContainer;
      Resources resources;
      int visibility;
      // A frame counts as locked only when it has settings and those settings say it is locked, so
      // null settings mean unlocked. The overlay is set on every bind because cells are recycled
      // and could still show a previous frame's lock.
      if (frame.getSettings() != null && frame.getSettings().isLocked()) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      lockedView.setVisibility(visibility);
      this.progressBar.setVisibility(View.VISIBLE);
      if (frame.getSettings() != null && frame.getSettings().isLocked()) {
         TextView label = this.lockLabel;
         int textId;
         // A category entity that is not editable gets the category message, and every other
         // locked frame gets the general one. The label is left untouched for unlocked frames,
         // whose overlay is GONE.
         if (frame.isCategoryEntity() && !frame.isEditable()) {
            resources = this.view.getContext().getResources();
            textId = R.string.unlock_category_premium_text;
         } else {
            resources = this.view.getContext().getResources();
            textId = R.string.unlock_premium_text;
         }

         label.setText(resources.getString(textId));
      }

      this.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            Iterator iterator = Collections.unmodifiableSet(LockableFrameItemViewImpl.this.listeners).iterator();

            while(iterator.hasNext()) {
               FrameItemListener listener = (FrameItemListener)iterator.next();
               listener.onFrameClicked(frame);
            }

         }
      });
      // Clearing the bitmap first keeps a recycled cell from briefly showing the previous frame's
      // image.
      this.preview.setImageBitmap(null);
      // The _160sdp dimension in pixels is rounded up and used for both sides of the decode size.
      // For example, 240.3 px becomes 241, and Glide decodes at 241 by 241.
      int size = (int)Math.ceil((double)this.view.getContext().getResources().getDimension(R.dimen._160sdp));
      if (frame.isAssetFile() && frame.getSettings() != null && frame.getSettings().isEncrypted()) {
         try {
            // The first nine characters of the identifier are dropped, and the rest is opened as
            // an asset path. An identifier shorter than nine characters throws and lands in the
            // catch below, as does a missing asset.
            AssetFileDescriptor descriptor = this.view.getContext().getAssets().openFd(frame.getIdentifier().substring(9));
            FileInputStream stream = descriptor.createInputStream();
            FileStreamModel model = new FileStreamModel(frame.getImageUrl(), stream);
            ((AppRequestManager)Glide.with(this.view.getContext())).asBitmap().load(model).placeholder(R.drawable.ic_image_grey600_48dp).error(R.drawable.ic_image_broken_variant_grey600_48dp).override(size, size).listener(new RequestListener<Bitmap>() {
               @Override
               public final boolean onLoadFailed(GlideException e, Object source, Target<Bitmap> target, boolean isFirstResource) {
                  LockableFrameItemViewImpl.this.progressBar.setVisibility(View.GONE);
                  // Returning false lets Glide go on to place the bitmap, or the error drawable,
                  // into the preview itself.
                  return false;
               }

               @Override
               public final boolean onResourceReady(Bitmap resource, Object source, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                  LockableFrameItemViewImpl.this.progressBar.setVisibility(View.GONE);
                  return false;
               }
            }).into(this.preview);
         } catch (Exception exception) {
            // After a failure, the spinner is hidden and the error drawable shown.
            exception.printStackTrace();
            // Clearing first cancels any Glide request still bound to the preview, so that request
            // cannot later replace the broken-image icon.
            Glide.with(this.view.getContext()).clear(this.preview);
            this.progressBar.setVisibility(View.GONE);
            this.preview.setImageResource(R.drawable.ic_image_broken_variant_grey600_48dp);
            return;
         }
      } else {
         ((AppRequestManager)Glide.with(this.view.getContext())).asBitmap().load(frame.getImageUrl()).placeholder(R.drawable.ic_image_grey600_48dp).error(R.drawable.ic_image_broken_variant_grey600_48dp).override(size, size).listener(new RequestListener<Bitmap>() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object source, Target<Bitmap> target, boolean isFirstResource) {
               LockableFrameItemViewImpl.this.progressBar.setVisibility(View.GONE);
               // As in the encrypted branch, returning false leaves image placement to Glide, and
               // the spinner is hidden on either outcome.
               return false;
            }

            @Override
            public final boolean onResourceReady(Bitmap resource, Object source, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
               LockableFrameItemViewImpl.this.progressBar.setVisibility(View.GONE);
               return false;
            }
         }).into(this.preview);
      }
   }
}
