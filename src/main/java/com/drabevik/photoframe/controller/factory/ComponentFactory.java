package com.drabevik.photoframe.controller.factory;

import android.app.Activity;
import android.view.LayoutInflater;

import com.drabevik.photoframe.controller.base.ContextHolder;

/** Creates the factories used by an activity. */
public final class ComponentFactory {
  private Activity activity;
  private LayoutInflater inflater;

  public ComponentFactory(Activity activity) {
    this.activity = activity;
    // One inflater per factory; every InflaterHolder from getInflaterHolder shares it.
    this.inflater = LayoutInflater.from(activity);
  }

  /** Returns {@link android.view.LayoutInflater} factory. */
  public InflaterHolder getInflaterHolder() {
    return new InflaterHolder(inflater);
  }

  /** Returns {@link FrameAdapterFactory} factory. */
  public FrameAdapterFactory getAdapterFactory() {
    // A new factory on every call, each bound to this activity.
    return new FrameAdapterFactory(activity);
  }

  /** Returns {@link FrameViewFactory} factory. */
  public FrameViewFactory getFrameViewFactory() {
    return new FrameViewFactory(activity);
  }

  /** Returns a new {@link ActivityHelper}. */
  public ActivityHelper createActivityHelper() {
    return new ActivityHelper(activity);
  }

  /** Returns a new {@link ContextHolder} bound to this activity. */
  public ContextHolder getContextHolder() {
    return new ContextHolder(activity);
  }

  /** The factory is ready once constructed; there is nothing more to prepare. */
  public void prepare() {
  }

  /** The factory is ready once constructed; there is nothing more to initialize. */
  public void initialize() {
  }
}
