// Stand-in for Google Mobile Ads' internal request-parcel factory (obfuscated
// com.google.android.gms.internal.ads.hy), used by the app's inlined AdLoader.loadAds.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class hy {

    private hy() {
    }

    public static AdRequestParcel a(Context context, kp requestData) {
        return new AdRequestParcel(context);
    }
}
