/*
 * Wraps an AdMob InterstitialAd behind a static singleton. Callers build it through the byte
 * constructor and the static setters for context, listener and ad unit id, then install it with
 * setInstance; getInstance throws until then. loadAd builds a new InterstitialAd and starts
 * loading it, and showAd shows it only once loading has finished. When a shown ad opens, the next
 * one starts loading, and failures with error codes 0, 2 or 3 schedule a reload 30 seconds later
 * on a Timer, run on the Activity's UI thread.
 */
package com.drabevik.photoframe.controller.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdManager {

    private final static String TAG = "com.drabevik.photoframe.controller.a.c";
    private static InterstitialAdManager instance;
    public InterstitialAd interstitialAd;
    private Context context;
    private String adUnitId;
    private InterstitialListener listener;
    private Timer retryTimer;

    private InterstitialAdManager() {
        interstitialAd = null;
    }

    // Public way to create an instance; the argument is not used
    public InterstitialAdManager(byte marker) {
        this();
    }

    /**
     * The static setters take the target instance explicitly and return the value they stored.
     */
    public static Context setContext(InterstitialAdManager instance, Context context) {
        instance.context = context;
        return context;

    }

    public static InterstitialListener setListener(InterstitialAdManager instance, InterstitialListener listener) {
        instance.listener = listener;
        return listener;

    }

    public static InterstitialAdManager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("Please build the instance using builder.");
        }
        return instance;
    }

    public static String setAdUnitId(InterstitialAdManager instance, String adUnitId) {
        instance.adUnitId = adUnitId;
        return adUnitId;

    }

    public static void setInstance(InterstitialAdManager instance) {
        InterstitialAdManager.instance = instance;
    }

    /**
     * Replaces any previous object. Its listener reloads after onAdOpened() and schedules a retry on error
     * codes 0, 2 and 3.
     */
    private void createInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Loading again while the ad is open replaces interstitialAd with a new object, so
                // the next showAd call works on the fresh one.
                loadAd(context);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if(i == 3 || i == 2 || i == 0){
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadAd(context);
                            } catch (Exception ignored) {

                            }
                        }
                    };
                    try {
                        if (retryTimer == null) {
                            // One timer per manager, created on the first retry and marked daemon.
                            retryTimer = new Timer("retryTimer", true);
                        }
                        RetryTask retryTask = new RetryTask(task);
                        retryTimer.schedule(retryTask, 30 * 1000);
                    } catch (Exception e) {

                    }
                }

            }
        });
    }

    public final void loadAd(Context context) {
        // Every call discards the current InterstitialAd, so calling it while an ad is already
        // loaded throws that ad away.
        this.createInterstitial(context);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        interstitialAd.loadAd(adRequest.build());
    }

    /**
     * Loads only when nothing has been built yet. Shows only when interstitialAd.isLoaded() returns
     * true; otherwise it returns without waiting.
     */
    public final void showAd(final Context context) {
        if (interstitialAd == null) {
            loadAd(context);
        }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public interface InterstitialListener {

    }

    public final class RetryTask extends TimerTask {

        Runnable task;

        RetryTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The stored context must be an Activity for the reload to run on its UI thread;
            // otherwise the cast throws and this retry is dropped.
            if (task != null) {
                try {
                    ((Activity) context).runOnUiThread(task);
                } catch (Exception ignored) {

                }

            }
        }
    }

    /**
     * Carries context, ad unit id and listener as public fields; the manager itself is configured
     * through its static setters.
     */
    public final static class InterstitialBuilder {
        public Context context;
        public String adUnitId;
        public InterstitialListener listener;

        public InterstitialBuilder(Context context) {
            this.context = context;
        }
    }

}
