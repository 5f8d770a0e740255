// Stand-in for Google Mobile Ads' internal request parcel that hy.a(Context, kp) builds for the
// ad loader (AdLoader.loadAds).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class AdRequestParcel {

    public final Context context;

    public AdRequestParcel(Context context) {
        this.context = context;
    }
}
