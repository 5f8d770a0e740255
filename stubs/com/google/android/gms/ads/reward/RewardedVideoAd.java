// Stand-in for Google Mobile Ads' RewardedVideoAd. show() plays a loaded ad: opened, started,
// completed, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.FullScreenAdCore;

public final class RewardedVideoAd extends FullScreenAdCore {

    private static final int OPENED = 0;
    private static final int STARTED = 1;
    private static final int COMPLETED = 2;
    private static final int REWARDED = 3;
    private static final int CLOSED = 4;

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        super(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        load(adUnitId);
    }

    /** Shows a loaded ad once. */
    public void show() {
        // Posts opened, started, completed, rewarded and closed back to back on the main looper,
        // with no video, so each show of a loaded ad grants the reward; the SDK plays a video
        // first.
        show(CLOSED + 1);
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onFailed(int errorCode) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
        }
    }

    @Override
    protected void onShowStep(int step) {
        if (listener == null) {
            return;
        }
        switch (step) {
            case OPENED:
                listener.onRewardedVideoAdOpened();
                break;
            case STARTED:
                listener.onRewardedVideoStarted();
                break;
            case COMPLETED:
                listener.onRewardedVideoCompleted();
                break;
            case REWARDED:
                listener.onRewarded(new RewardItem());
                break;
            default:
                listener.onRewardedVideoAdClosed();
                break;
        }
    }
}
