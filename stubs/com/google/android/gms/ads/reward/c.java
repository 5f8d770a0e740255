// Stand-in for Google Mobile Ads' RewardedVideoAd (obfuscated com.google.android.gms.ads.reward.c):
// a(d) = setRewardedVideoAdListener, a(String, d_2) = loadAd, a() = isLoaded, b() = show
// (opened, started, completed, rewarded, closed).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.ads.AdRequestCheck;

public final class c {

    private static final int OPENED = 0;
    private static final int STARTED = 1;
    private static final int COMPLETED = 2;
    private static final int REWARDED = 3;
    private static final int CLOSED = 4;

    private final Context context;
    private d listener;
    private boolean loaded;
    private boolean showing;

    public c(Context context) {
        this.context = context;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, d_2 request) {
        final int result = AdRequestCheck.check(context, adUnitId);
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                if (result == AdRequestCheck.OK) {
                    loaded = true;
                    if (listener != null) {
                        listener.a();
                    }
                } else if (listener != null) {
                    listener.a(result);
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    /** Shows a loaded ad once. */
    public void b() {
        if (!loaded || showing) {
            return;
        }
        loaded = false;
        showing = true;
        for (int step = OPENED; step <= CLOSED; step++) {
            final int current = step;
            AdRequestCheck.post(new Runnable() {
                @Override
                public void run() {
                    deliverShowStep(current);
                }
            });
        }
    }

    private void deliverShowStep(int step) {
        if (step == CLOSED) {
            showing = false;
        }
        if (listener == null) {
            return;
        }
        switch (step) {
            case OPENED:
                listener.b();
                break;
            case STARTED:
                listener.c();
                break;
            case COMPLETED:
                listener.f();
                break;
            case REWARDED:
                listener.a(new b());
                break;
            default:
                listener.d();
                break;
        }
    }
}
