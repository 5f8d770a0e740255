/*
 * Stand-in for the image slider library com.smarteist.autoimageslider (the default slide,
 * DefaultSliderView), which is not served here. It keeps the shortened names the app calls
 * (view/home/HomeViewImpl).
 */
package com.smarteist.autoimageslider;

import android.content.Context;

/**
 * The plain slide: just the image.
 */
public class b extends g {
    public b(Context context) {
        super(context);
    }
}
