// Stand-in for Google Mobile Ads' MobileAds: initialize(context, appId) and
// getRewardedVideoAdInstance(context).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static final String TAG = "Ads";

    private static String appId;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String appId) {
        MobileAds.appId = appId;
        Log.i(TAG, "Mobile ads initialized for app id " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** The app id given to the last initialize call, or null. */
    public static synchronized String getAppId() {
        return appId;
    }
}
