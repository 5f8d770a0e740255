package com.drabevik.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GPU stand-in, plain: Robolectric has no OpenGL ES, so this shadow of GPUImage offers ES 2.0
 * and renders off-screen by handing back a copy of the picture as it went in. No filter is drawn;
 * the rest of GPUImage is the real library. Registered for every run in robolectric.properties.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (recycle) {
            bitmap.recycle();
        }
        return copy;
    }
}
