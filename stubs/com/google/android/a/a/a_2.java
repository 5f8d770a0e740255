// Stand-in for the native-ad template style (Google's "nativetemplates" NativeTemplateStyle,
// obfuscated com.google.android.a.a.a_2) and its builder a_2.a_3, whose field a is the style being
// built. q = main background colour.
package com.google.android.a.a;

import android.graphics.drawable.ColorDrawable;

public final class a_2 {

    public ColorDrawable q;

    public static final class a_3 {

        public final a_2 a = new a_2();

        public a_3() {
        }
    }
}
