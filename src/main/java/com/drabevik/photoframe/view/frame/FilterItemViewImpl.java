/*
 * Item view for one filter cell in a list. It inflates a layout chosen by the list's layout
 * manager, shows the frame's bitmap and name, and on tap forwards the bound frame to each
 * registered FrameItemListener.
 */
package com.drabevik.photoframe.view.frame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.util.Collections;
import java.util.Iterator;

public final class FilterItemViewImpl extends ListenerView<FrameItemView.FrameItemListener> implements FrameItemView {
   private ImageView thumbnail;
   private TextView nameLabel;

   public FilterItemViewImpl(LayoutInflater inflater, ViewGroup parent, RecyclerView.LayoutManager layoutManager) {
      // GridLayoutManager extends LinearLayoutManager, so grids and plain lists both take the
      // horizontal-manager layout. Other managers, such as StaggeredGridLayoutManager, get
      // item_filter.
      this.view = inflater.inflate(layoutManager instanceof LinearLayoutManager ? R.layout.item_filter_horizontalmanager : R.layout.item_filter, parent, false);
      this.thumbnail = (ImageView)this.findViewById(R.id.preview);
      this.nameLabel = (TextView)this.findViewById(R.id.labelFilterName);
   }

   @Override
   public final void bind(final Frame frame, int index) {
      // Glide shows the grey placeholder until the bitmap has loaded.
      Glide.with(this.view.getContext()).load(frame.getBitmap()).placeholder(R.drawable.ic_image_grey600_48dp).into(this.thumbnail);
      this.nameLabel.setText(frame.getName());
      // The listener is replaced on every bind, so a recycled cell reports the frame it currently
      // shows and not an earlier one.
      this.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            Iterator iterator = Collections.unmodifiableSet(FilterItemViewImpl.this.listeners).iterator();

            while(iterator.hasNext()) {
               FrameItemListener listener = (FrameItemListener)iterator.next();
               listener.onFrameClicked(frame);
            }

         }
      });
   }
}
