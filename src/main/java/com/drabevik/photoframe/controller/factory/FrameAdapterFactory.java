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
   * @param isInSession Flag passed on to the adapter.
   * @param clickListener A callback for on-click events inside adapter.
   * @param factory A holder of the {@link
   *     android.view.LayoutInflater}.
   */
  public BaseFrameAdapter createFrameAdapter(
      boolean isInSession,
      FrameAdapter.OnFrameClickListener clickListener,
      InflaterHolder factory) {
    // isInSession is passed where FrameAdapter takes canShowAds.
    return new FrameAdapter(
        context, isInSession, clickListener, factory);
  }
}
