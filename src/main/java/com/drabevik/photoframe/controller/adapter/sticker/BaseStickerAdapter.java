package com.drabevik.photoframe.controller.adapter.sticker;

import android.content.Context;

import com.drabevik.photoframe.controller.adapter.BaseNativeAdAdapter;
import com.drabevik.photoframe.model.pojo.Sticker;

/** Sticker grid view adapter. */
public abstract class BaseStickerAdapter extends BaseNativeAdAdapter {

  public BaseStickerAdapter(Context context) {
    // Uses the constructor without an ad flag, so BaseNativeAdAdapter decides the default.
    super(context);
  }

  /** Sets list of sticker in grid view. */
  public abstract void setStickers(Sticker[] stickers);
}
