// Stand-in for Google Mobile Ads' internal request data (obfuscated com.google.android.gms.internal.ads.kp),
// the field AdRequest.a that the app hands to the ad loader.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class kp {

    private final Set<String> testDevices;

    public kp(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }
}
