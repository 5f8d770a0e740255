/*
 * Shows an array of stickers in a RecyclerView through the content methods of BaseNativeAdAdapter
 * and passes taps to an OnStickerClickListener. All content rows share one view type and one item
 * view class, built from the shared inflater. Each new item view registers this adapter, so
 * onStickerClicked sees every tap and forwards it when a listener exists. setStickers swaps the
 * array reference and refreshes the whole list.
 */
package com.drabevik.photoframe.controller.adapter.sticker;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.view.sticker.StickerItemView;
import com.drabevik.photoframe.view.sticker.StickerItemViewImpl;

/** Sticker grid view adapter. */
public final class StickerAdapter extends BaseStickerAdapter
    implements StickerItemView.StickerItemListener {

  private Sticker[] stickers;

  private OnStickerClickListener listener;

  private InflaterHolder factory;

  public StickerAdapter(Context context, OnStickerClickListener listener, InflaterHolder factory) {
    super(context);
    this.listener = listener;
    this.factory = factory;
  }

  @Override
  public void onStickerClicked(Sticker sticker) {
    // Without a listener the tap is ignored.
    if (listener != null) {
      listener.onStickerClick(sticker);
    }
  }

  @Override
  public void setStickers(Sticker[] stickers) {
    this.stickers = stickers;
    notifyDataSetChanged();
  }
  @Override
  public int getContentItemViewType(int position) {
    // With only one sticker layout, every content row returns type 0, and createContentViewHolder
    // ignores viewType.
    return 0;
  }

  /**
   * position indexes straight into stickers, so it must be below getContentItemCount.
   */
  @Override
  public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder) holder).stickerItemView.bind(stickers[position],
        position);
  }

  @Override
  public int getContentItemCount() {
    // Before setStickers runs, the array is null and the grid has no content rows.
    return stickers == null ? 0 : stickers.length;
  }

  @Override
  public RecyclerView.ViewHolder createContentViewHolder(
      ViewGroup viewGroup, int viewType) {
    StickerItemView stickerItemView = new StickerItemViewImpl(
        factory.inflater, viewGroup);
    stickerItemView.registerListener(this);
    return new ViewHolder(stickerItemView);
  }
  protected static final class ViewHolder extends RecyclerView.ViewHolder {
    private final StickerItemView stickerItemView;

    public ViewHolder(StickerItemView staticFrameItemView) {
      super(staticFrameItemView.getRootView());
      this.stickerItemView = staticFrameItemView;
    }
  }

  /** Listener for clicks on sticker in the represented dataset. */
  public interface OnStickerClickListener {
    void onStickerClick(Sticker sticker);
  }
}
