/*
 * Wraps the MobileAds rewarded video instance behind a static singleton, installed with
 * setInstance after context, listener and ad unit id are set through the static setters;
 * getInstance throws until then. load creates the video ad and its listener on first use, clears
 * rewardGranted and requests an ad, and show plays it only once it has loaded. The listener passes
 * reward and close events to the RewardListener when one is set, and getRewardGranted reports the
 * static flag.
 */
package com.drabevik.photoframe.controller.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class RewardedAdManager {

    public Context context;
    public RewardListener listener;
    private String adUnitId;
    private RewardedVideoAd rewardedAd;
    private static RewardedAdManager instance;
    /**
     * Static, so it is shared by all instances; load resets it to false and a failed load sets it
     * to true.
     */
    private static boolean rewardGranted = false;
    private RewardedAdManager() {
        rewardedAd = null;
    }

    // Public way to create an instance; the argument is not used
    public RewardedAdManager(byte marker) {
        this();
    }

    public static Context setContext(RewardedAdManager instance, Context context) {
        instance.context = context;
        return context;
    }

    public static RewardListener setListener(RewardedAdManager instance, RewardListener listener) {
        instance.listener = listener;
        return listener;
    }

    public static RewardedAdManager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("Please build the instance using builder.");
        }
        return instance;
    }

    public static String setAdUnitId(RewardedAdManager instance, String adUnitId) {
        instance.adUnitId = adUnitId;
        return adUnitId;
    }

    public static void setInstance(RewardedAdManager instance) {
        RewardedAdManager.instance = instance;
    }

    private void createRewardedAd(final Context context) {
        // The callbacks read the listener field each time they run, so a listener set after this
        // point is still notified.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // onRewarded and onRewardedVideoAdClosed notify the listener; onRewardedVideoAdFailedToLoad
        // sets rewardGranted.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {

                if (listener != null) {
                    listener.onRewardEarned();
                }

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                try {
                    RewardListener currentListener = listener;
                }catch (Exception e){
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }
            @Override
            public void onRewardedVideoStarted() {

            }

            public void onRewardedVideoAdClosed() {
                if(listener != null) {
                    listener.onRewardedAdClosed();
                }
            }

            public void onRewardedVideoAdLeftApplication() {

            }

            public void onRewardedVideoCompleted() {

            }

            public void onRewardedVideoAdFailedToLoad(int i) {
                rewardGranted = true;
            }

        });
    }

    public final void load() {
        // context must be set before the first load because it is used to create the ad; later
        // loads reuse the same rewardedAd.
        if(rewardedAd == null) {
            createRewardedAd(context);
    }

        AdRequest.Builder request = new AdRequest.Builder();
        rewardGranted = false;
        rewardedAd.loadAd(adUnitId, request.build());

    }

    public final boolean isLoaded() {
            return this.rewardedAd != null && this.rewardedAd.isLoaded();
    }

    public final void show() {
        if (this.rewardedAd != null && this.rewardedAd.isLoaded()) {
            this.rewardedAd.show();
        }
    }

    public interface RewardListener {
        void onRewardEarned();
        void onRewardedAdClosed();
    }

    public static boolean getRewardGranted(){
        return rewardGranted;
    }

    /**
     * Holds context, ad unit id and listener as public fields; the manager itself is configured
     * through its static setters.
     */
    public final static class RewardedBuilder {
        public Context context;
        public String adUnitId;
        public RewardListener listener;

        public RewardedBuilder(Context context) {
            this.context = context;
        }
    }

}
