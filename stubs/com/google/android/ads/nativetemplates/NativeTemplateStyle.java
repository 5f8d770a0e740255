// Stand-in for the native-ad template style (Google's "nativetemplates" NativeTemplateStyle) and its
// Builder, whose field styles is the style being built.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {

    public ColorDrawable mainBackgroundColor;

    public static final class Builder {

        public final NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder() {
        }
    }
}
