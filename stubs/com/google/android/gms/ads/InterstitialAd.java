// Stand-in for Google Mobile Ads' InterstitialAd. show() opens a loaded ad, then closes it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.InterstitialAdCore;

public final class InterstitialAd {

    private final InterstitialAdCore core;

    public InterstitialAd(Context context) {
        this.core = new InterstitialAdCore(context);
    }

    public void setAdUnitId(String adUnitId) {
        core.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        core.setAdListener(adListener);
    }

    public AdListener getAdListener() {
        return core.getAdListener();
    }

    public void loadAd(AdRequest request) {
        // No ad unit id gives onAdFailedToLoad(1) here; the SDK throws IllegalStateException
        // instead.
        core.loadAd();
    }

    public boolean isLoaded() {
        return core.isLoaded();
    }

    public void show() {
        core.show();
    }
}
