// Stand-in for Google Mobile Ads' internal MobileAds singleton (obfuscated
// com.google.android.gms.internal.ads.kw): a(Context, appId) = MobileAds.initialize(context, appId),
// a(Context) = MobileAds.getRewardedVideoAdInstance(context).
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.c;

public final class kw {

    private static final String TAG = "Ads";
    private static kw instance;

    private String appId;

    private kw() {
    }

    public static synchronized kw a() {
        if (instance == null) {
            instance = new kw();
        }
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
        Log.i(TAG, "Mobile ads initialized for app id " + appId);
    }

    public c a(Context context) {
        return new c(context);
    }

    /** The app id given to the last initialize call, or null. */
    public String getAppId() {
        return appId;
    }
}
