// Stand-in for Google Mobile Ads' AdRequest and its Builder. Field a holds the SDK's internal
// request data.
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.kp;

public final class AdRequest {

    public final kp a = new kp();

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** Every request is served the same here, test device or not. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
