/*
 * Holds the AdMob ids read at startup and whether initialization succeeded, in one lazily created
 * process-wide instance whose public fields GlobalApplication writes and the ad classes read.
 */
package com.drabevik.photoframe.controller.ads;

import java.util.Random;

public final class AdConfig {

    private static AdConfig instance = null;

    private final Random random = new Random();


    public String admobAppId;
    public String bannerId;
    public String nativeAdId;
    public String rewardedAdId;
    public String interstitialId;
    public boolean initialized = false;

    private AdConfig() {

    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

}
