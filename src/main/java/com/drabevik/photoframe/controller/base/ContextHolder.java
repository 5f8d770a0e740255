package com.drabevik.photoframe.controller.base;

import android.content.Context;

/** Holds the context that screens hand to the dialogs they create. */
public final class ContextHolder {
  /** Public, read directly by the activities. */
  public Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }
}
