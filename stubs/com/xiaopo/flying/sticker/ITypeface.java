/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (the app's fork: typeface
 * provider), which is not served here. It keeps the shortened names the app calls
 * (view/text/sticker/TextStickerEditor, controller/adapter/font/FontAdapter, model/pojo/Font).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Typeface;

/** Gives a typeface for a text sticker. */
public interface ITypeface {

    Typeface a(Context context);
}
