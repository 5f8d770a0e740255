package com.drabevik.photoframe.controller.adapter.frame;

import android.content.Context;

import com.drabevik.photoframe.controller.adapter.BaseNativeAdAdapter;
import com.drabevik.photoframe.model.pojo.Frame;

import java.util.List;

/** Base frame adapter for RecyclerView. */
public abstract class BaseFrameAdapter extends BaseNativeAdAdapter {

  /**
   * canShowAds is passed unchanged to BaseNativeAdAdapter; subclasses do not read it again.
   */
  public BaseFrameAdapter(Context context, boolean canShowAds) {
    super(context, canShowAds);
  }

  /**
   * Sets the list of frames to show.
   *
   * @param frames List of frames.
   */
  public abstract void setFrames(List<Frame> frames);
}
