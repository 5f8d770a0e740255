// Stand-in for Google Mobile Ads' AdRequest (obfuscated com.google.android.gms.ads.d_2) and its
// Builder d_2.a_2: a(String) = addTestDevice, a() = build. Field a holds the request data.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.kp;

public final class d_2 {

    public final kp a = new kp();

    private d_2() {
    }

    public static final class a_2 {

        public a_2() {
        }

        /** addTestDevice: every request is served the same here, test device or not. */
        public a_2 a(String deviceId) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
