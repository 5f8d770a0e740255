/*
 * Feeds a list of frames to a RecyclerView through the content methods of BaseNativeAdAdapter, and
 * relays item clicks to one OnFrameClickListener. getContentItemViewType returns each Frame's
 * getType, and createContentViewHolder uses that value to pick the item view class. TYPE_FRAME
 * gets the lockable item view and every other type gets the filter item view. Each new item view
 * registers this adapter as its listener, so every click reaches onFrameClicked, which forwards it
 * when a listener was given. setFrames replaces the list by reference and redraws everything.
 */
package com.drabevik.photoframe.controller.adapter.frame;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.view.frame.FilterItemViewImpl;
import com.drabevik.photoframe.view.frame.FrameItemView;
import com.drabevik.photoframe.view.frame.LockableFrameItemViewImpl;

import java.util.List;

/** RecyclerView frame adapter. */
public final class FrameAdapter extends BaseFrameAdapter
    implements FrameItemView.FrameItemListener {

  public Uri uri;

  private List<Frame> frames;

  private OnFrameClickListener listener;
  private InflaterHolder factory;

  public FrameAdapter(
      Context context, boolean canShowAds,
      OnFrameClickListener listener, InflaterHolder factory) {
    super(context, canShowAds);
    this.listener = listener;
    this.factory = factory;
  }

  @Override
  public void onFrameClicked(Frame frame) {
    // A null listener drops the click without error.
    if (listener != null) {
      listener.onFrameClick(frame);
    }
  }

  @Override
  public void setFrames(List<Frame> frames) {
    this.frames = frames;
    notifyDataSetChanged();
  }

  @Override
  public int getContentItemViewType(int position) {
    // This reads frames without a null check; while no list is set, getContentItemCount reports
    // zero rows.
    return frames.get(position).getType();
  }

  @Override
  public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder) holder).frameView.bind(frames.get(position),
        position);
  }

  @Override
  public int getContentItemCount() {
    return frames == null ? 0 : frames.size();
  }

  @Override
  public RecyclerView.ViewHolder createContentViewHolder(
      ViewGroup viewGroup, int viewType) {
    FrameItemView frameItemView;
    // view type 2 uses the lockable item view
    if (viewType == Frame.TYPE_FRAME) {
      // layoutManager comes from the parent adapter and is passed to both item view kinds.
      frameItemView = new LockableFrameItemViewImpl(
          factory.inflater, viewGroup, layoutManager);
    } else {
      frameItemView = new FilterItemViewImpl(
          factory.inflater, viewGroup, layoutManager);
    }
    // Registration happens once per holder; later binds only change the frame shown, so the
    // listener stays in place.
    frameItemView.registerListener(this);
    return new ViewHolder(frameItemView);
  }

  protected static final class ViewHolder extends RecyclerView.ViewHolder {
    private final FrameItemView frameView;

    public ViewHolder(FrameItemView item) {
      // RecyclerView lays out the item view's root, while the holder keeps the item view itself
      // for binding.
      super(item.getRootView());
      this.frameView = item;
    }
  }

  /**
   * Listener for clicks on frames in the represented dataset.
   */
  public interface OnFrameClickListener {
    void onFrameClick(Frame frame);
  }
}
