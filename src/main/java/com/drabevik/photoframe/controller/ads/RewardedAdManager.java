package com.drabevik.photoframe.controller.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Wraps one rewarded ad. rewardGranted is static, so every instance shares it.
 */
public final class RewardedAdManager {

    public Context context;
    public RewardListener listener;
    private String adUnitId;
    private com.google.android.gms.ads.reward.c rewardedAd;
    private static RewardedAdManager instance;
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
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The reward callback and d() notify the listener; a(int) sets rewardGranted.
        rewardedAd.a(new com.google.android.gms.ads.reward.d() {
            @Override
            public void a(com.google.android.gms.ads.reward.b reward) {

                if (listener != null) {
                    listener.onRewardEarned();
                }

            }

            @Override
            public void a() {
                try {
                    RewardListener currentListener = listener;
                }catch (Exception e){
                }
            }

            @Override
            public void b() {

            }
            @Override
            public void c() {

            }

            public void d() {
                if(listener != null) {
                    listener.onRewardedAdClosed();
                }
            }

            public void e() {

            }

            public void f() {

            }

            public void a(int i) {
                // This is the only place rewardGranted becomes true; the reward callback above
                // does not set it.
                rewardGranted = true;
            }

        });
    }

    /**
     * The ad object is created once and reused, so context must be set before the first load. Each
     * load resets rewardGranted before requesting.
     */
    public final void load() {
        if(rewardedAd == null) {
            createRewardedAd(context);
    }

        AdRequest.Builder request = new AdRequest.Builder();
        rewardGranted = false;
        rewardedAd.a(adUnitId, request.build());

    }

    public final boolean isLoaded() {
            // Returns false when no ad object has been created yet.
            return this.rewardedAd != null && this.rewardedAd.a();
    }

    public final void show() {
        if (this.rewardedAd != null && this.rewardedAd.a()) {
            this.rewardedAd.b();
        }
    }

    public interface RewardListener {
        void onRewardEarned();
        void onRewardedAdClosed();
    }

    /**
     * Reports the shared static flag, which stays true until the next load().
     */
    public static boolean getRewardGranted(){
        return rewardGranted;
    }

    public final static class RewardedBuilder {
        public Context context;
        public String adUnitId;
        public RewardListener listener;

        public RewardedBuilder(Context context) {
            this.context = context;
        }
    }

}
