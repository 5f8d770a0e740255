// Stand-in for Google Mobile Ads' InterstitialAd (obfuscated com.google.android.gms.ads.h):
// a(String) = setAdUnitId, a(AdListener) = setAdListener, a(AdRequest) = loadAd; field a: a() = isLoaded,
// c() = show (opened, then closed).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.InterstitialAdCore;

public final class h {

    public final InterstitialAdCore a;

    public h(Context context) {
        this.a = new InterstitialAdCore(context);
    }

    public void a(String adUnitId) {
        a.setAdUnitId(adUnitId);
    }

    public void a(AdListener adListener) {
        a.setAdListener(adListener);
    }

    public void a(AdRequest request) {
        a.loadAd();
    }
}
