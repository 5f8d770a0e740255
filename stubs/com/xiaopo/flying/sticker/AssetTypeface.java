/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (the app's fork: typeface from
 * an asset font), which is not served here. It keeps the shortened names the app calls
 * (view/text/sticker/TextStickerEditor).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Typeface;

/** The typeface of a font file in the assets. */
public class AssetTypeface implements ITypeface {

    /** Asset path of the font file, e.g. "fonts/Serif.ttf". */
    final String path;

    public AssetTypeface(String path) {
        this.path = path;
    }

    @Override
    public Typeface a(Context context) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }
}
