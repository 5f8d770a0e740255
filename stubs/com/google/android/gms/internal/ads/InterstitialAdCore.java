// Stand-in for Google Mobile Ads' internal interstitial delegate behind InterstitialAd.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public final class InterstitialAdCore extends FullScreenAdCore {

    private static final int OPENED = 0;
    private static final int CLOSED = 1;

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAdCore(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd() {
        load(adUnitId);
    }

    /** Opened, then closed. A loaded ad is shown once. */
    public void show() {
        // Posts onAdOpened and onAdClosed back to back with nothing on screen, whereas the SDK
        // keeps a full-screen ad up until the user closes it.
        show(CLOSED + 1);
    }

    @Override
    protected void onLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    protected void onFailed(int errorCode) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    protected void onShowStep(int step) {
        if (adListener == null) {
            return;
        }
        if (step == OPENED) {
            adListener.onAdOpened();
        } else {
            adListener.onAdClosed();
        }
    }
}
