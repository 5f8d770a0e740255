package com.drabevik.photoframe.controller.factory;

import android.app.Activity;

/** Helper bound to an activity. */
public final class ActivityHelper {
  private Activity activity;

  public ActivityHelper(Activity activity) {
    // Only stores the activity; no other state.
    this.activity = activity;
  }
}
