package com.drabevik.photoframe.controller.adapter.text;

import android.content.Context;

import com.drabevik.photoframe.controller.adapter.BaseNativeAdAdapter;

import java.util.List;

/** Base RecyclerView adapter for texts. */
public abstract class BaseTextAdapter extends BaseNativeAdAdapter {

  public BaseTextAdapter(Context context) {
    // Text adapters always pass true for the ad flag.
    super(context, true);
  }

  /** Sets a list of texts to work item views. */
  public abstract void setTexts(List<String> texts);
}
