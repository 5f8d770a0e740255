// Stand-in for Google Mobile Ads' AdRequest (obfuscated com.google.android.gms.ads.d_2) and its
// Builder d_2.a_2: a(String) = addTestDevice, a() = build. Field a holds the request data.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.kp;

import java.util.LinkedHashSet;
import java.util.Set;

public final class d_2 {

    public final kp a;

    private d_2(a_2 builder) {
        this.a = new kp(builder.testDevices);
    }

    public static final class a_2 {

        private final Set<String> testDevices = new LinkedHashSet<>();

        public a_2() {
        }

        public a_2 a(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
