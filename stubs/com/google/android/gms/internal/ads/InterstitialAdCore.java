// Stand-in for Google Mobile Ads' internal interstitial delegate (the type of InterstitialAd's
// field a): a() = isLoaded, c() = show.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.b_2;

public final class InterstitialAdCore {

    private final Context context;
    private String adUnitId;
    private b_2 adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAdCore(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(b_2 adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final int result = AdRequestCheck.check(context, adUnitId);
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                if (result == AdRequestCheck.OK) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.d();
                    }
                } else if (adListener != null) {
                    adListener.a(result);
                }
            }
        });
    }

    /** isLoaded: a loaded ad that has not been shown yet. */
    public boolean a() {
        return loaded;
    }

    /** show: opened, then closed. A loaded ad is shown once. */
    public void c() {
        if (!loaded || showing) {
            return;
        }
        loaded = false;
        showing = true;
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.c();
                }
            }
        });
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (adListener != null) {
                    adListener.a();
                }
            }
        });
    }
}
