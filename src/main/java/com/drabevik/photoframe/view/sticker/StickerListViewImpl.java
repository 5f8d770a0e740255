/*
 * Builds the sticker picker content: a three-column grid whose adapter reports taps back to this
 * object, which forwards the sticker to every registered StickerSelectListener. showStickers hands
 * the array straight to the adapter.
 */
package com.drabevik.photoframe.view.sticker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.photoframe.controller.adapter.SpacingItemDecoration;
import com.drabevik.photoframe.controller.adapter.sticker.BaseStickerAdapter;
import com.drabevik.photoframe.controller.adapter.sticker.StickerAdapter;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.util.DeviceInfo;
import com.drabevik.photoframe.view.core.ListenerView;
import com.rsnapp.garden_frame_photo.R;

import java.util.Collections;
import java.util.Iterator;

public final class StickerListViewImpl extends ListenerView<StickerListView.StickerSelectListener> implements StickerAdapter.OnStickerClickListener, StickerListView {
   private RecyclerView recyclerView;
   private BaseStickerAdapter presenter;

   public StickerListViewImpl(LayoutInflater inflator, ViewGroup viewGroupContainer, FrameAdapterFactory frameAdapterFactory, InflaterHolder inflaterHolder) {
      // Inflating against the container with attach set to false lets the container shape the
      // root's layout parameters, while leaving the caller to attach the view.
      this.view = inflator.inflate(R.layout.content_sticker_bottom_sheet, viewGroupContainer, false);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.listStickers);
      // The factory is used only for its context, and the adapter is built directly with this view
      // as its click listener.
      this.presenter = new StickerAdapter(frameAdapterFactory.context, this, inflaterHolder);
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.setLayoutManager(new GridLayoutManager(this.view.getContext(), 3));
      // The browse grid passes a raw 12, but here the spacing is 13 put through DeviceInfo.dpToPx
      // before it reaches the decoration.
      int spacing = DeviceInfo.dpToPx(13);
      this.recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, 2));
      this.recyclerView.setAdapter(this.presenter);
   }

   @Override
   public final void onStickerClick(Sticker sticker) {
      // Each listener receives the same sticker, iterated through a read-only view of the listener
      // set.
      Iterator iterator = Collections.unmodifiableSet(this.listeners).iterator();

      while(iterator.hasNext()) {
         StickerSelectListener listener = (StickerSelectListener)iterator.next();
         listener.onStickerSelected(sticker);
      }

   }

   @Override
   public final void showStickers(Sticker[] stickers) {
      this.presenter.setStickers(stickers);
   }
}
