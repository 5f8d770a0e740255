package com.drabevik.photoframe.controller.factory;

import android.app.Activity;
import android.view.LayoutInflater;

/** Creates the factories used by an activity. */
public final class ComponentFactory {
  private Activity activity;
  private LayoutInflater inflater;

  public ComponentFactory(Activity activity) {
    this.activity = activity;
    // One inflater per factory; every InflaterHolder from createInflaterHolder shares it.
    this.inflater = LayoutInflater.from(activity);
  }

  /** Returns {@link android.view.LayoutInflater} factory. */
  public InflaterHolder createInflaterHolder() {
    return new InflaterHolder(inflater);
  }

  /** Returns {@link FrameAdapterFactory} factory. */
  public FrameAdapterFactory createFrameAdapterFactory() {
    // A new factory on every call, each bound to this activity.
    return new FrameAdapterFactory(activity);
  }

  /** Returns {@link FrameViewFactory} factory. */
  public FrameViewFactory createFrameViewFactory() {
    return new FrameViewFactory(activity);
  }

  /** Returns a new {@link ActivityHelper}. */
  public ActivityHelper createActivityHelper() {
    return new ActivityHelper(activity);
  }
}
