package com.drabevik.photoframe.controller.factory;

import android.content.Context;

import com.drabevik.photoframe.controller.adapter.frame.BaseFrameAdapter;
import com.drabevik.photoframe.controller.adapter.frame.FrameAdapter;

/** Factory class for frame adapters. */
public final class FrameAdapterFactory {
  public Context context;

  public FrameAdapterFactory(Context context) {
    this.context = context;
  }

  /**
   * Creates new instance of {@link BaseFrameAdapter}.
   *
   * @param canShowAds Whether the adapter may show native ads.
   * @param clickListener A callback for on-click events inside adapter.
   * @param factory A holder of the {@link
   *     android.view.LayoutInflater}.
   */
  public BaseFrameAdapter createFrameAdapter(
      boolean canShowAds,
      FrameAdapter.OnFrameClickListener clickListener,
      InflaterHolder factory) {
    return new FrameAdapter(
        context, canShowAds, clickListener, factory);
  }
}
