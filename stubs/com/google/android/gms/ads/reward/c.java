// Stand-in for Google Mobile Ads' RewardedVideoAd (obfuscated com.google.android.gms.ads.reward.c):
// a(d) = setRewardedVideoAdListener, a(String, AdRequest) = loadAd, a() = isLoaded, b() = show
// (opened, started, completed, rewarded, closed).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.FullScreenAdCore;

public final class c extends FullScreenAdCore {

    private static final int OPENED = 0;
    private static final int STARTED = 1;
    private static final int COMPLETED = 2;
    private static final int REWARDED = 3;
    private static final int CLOSED = 4;

    private d listener;

    public c(Context context) {
        super(context);
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        load(adUnitId);
    }

    /** Shows a loaded ad once. */
    public void b() {
        show(CLOSED + 1);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.a();
        }
    }

    @Override
    protected void onFailed(int errorCode) {
        if (listener != null) {
            listener.a(errorCode);
        }
    }

    @Override
    protected void onShowStep(int step) {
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
