// Stand-in for what Google Mobile Ads' full-screen ads have in common (the interstitial's delegate
// InterstitialAdCore and the rewarded video ad com.google.android.gms.ads.reward.RewardedVideoAd):
// loading an ad and showing a loaded ad once.
package com.google.android.gms.internal.ads;

import android.content.Context;

public abstract class FullScreenAdCore {

    private final Context context;
    private boolean loaded;
    private boolean showing;

    protected FullScreenAdCore(Context context) {
        this.context = context;
    }

    /** Requests an ad: onLoaded() after a successful request, onFailed(code) after a failed one. */
    protected void load(String adUnitId) {
        final int result = AdRequestCheck.check(context, adUnitId);
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                if (result == AdRequestCheck.OK) {
                    loaded = true;
                    onLoaded();
                } else {
                    onFailed(result);
                }
            }
        });
    }

    /** A loaded ad that has not been shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once: onShowStep(0), ..., onShowStep(steps - 1); the last step ends it. */
    protected void show(final int steps) {
        if (!loaded || showing) {
            return;
        }
        loaded = false;
        showing = true;
        for (int step = 0; step < steps; step++) {
            final int current = step;
            AdRequestCheck.post(new Runnable() {
                @Override
                public void run() {
                    if (current == steps - 1) {
                        showing = false;
                    }
                    onShowStep(current);
                }
            });
        }
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(int errorCode);

    protected abstract void onShowStep(int step);
}
