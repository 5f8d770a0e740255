/*
 * Sets up process-wide state when the app starts. It keeps a static reference to itself and hands
 * out lazily built shared helpers, a pretty-printing Gson and the single ClickTracker. It reads
 * AdMob ids from string resources into the AdConfig singleton, fetches and stores the advertising
 * id on a background thread, and primes the NativeAdManager cache with a native ad request. It
 * then subscribes the device to Firebase messaging topics and logs a device-properties analytics
 * event. Nearly every step sits in its own try block, so a missing resource or failing SDK call
 * skips only that step, and getInstance() returns null until onCreate has run.
 */
package com.drabevik.photoframe.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.ads.identifier.AdvertisingIdClient;
import androidx.ads.identifier.AdvertisingIdInfo;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.internal.ads.gt;
import com.google.android.gms.internal.ads.hy;
import com.google.android.gms.internal.ads.kp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.util.AdInfo;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.util.ClickTracker;
import com.drabevik.photoframe.util.DeviceInfo;
import com.drabevik.photoframe.util.EncryptedPrefs;

import java.util.ArrayList;

public class GlobalApplication extends Application {

    static {
        // Runs once when the class loads, before any activity is created, so AppCompat views can
        // use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Cached reference to the shared ClickTracker, filled on the first getPreferences() call.
     */
    private ClickTracker preferences;
    private Gson gson;

    /**
     * Set in onCreate and read by other classes and by the background thread through
     * getInstance().
     */
    private static GlobalApplication instance;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so classes outside the main dex
        // can be loaded by the startup code.
        MultiDex.install(this);
    }

    public final Gson getGson() {
        // Built on first use and reused afterwards; its JSON output is indented.
        if (gson == null) {
            gson = new GsonBuilder().setPrettyPrinting().create();
        }
        return gson;
    }

    public final ClickTracker getPreferences() {
        if (preferences == null) {
            // Reuses the static ClickTracker.instance, so code that reaches ClickTracker directly
            // and code that goes through the application share one object; it is created from this
            // application when absent.
            if (ClickTracker.instance == null) {
                ClickTracker.instance = new ClickTracker(this);
            }
            preferences = ClickTracker.instance;
        }
        return preferences;
    }

    /**
     * The same ClickTracker as getPreferences(), under the name ImageDownloadTask uses.
     */
    public final ClickTracker getClickTracker() {
        return getPreferences();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because the advertising-id thread started below reaches the context
        // through getInstance().
        instance = this;
        try {
            // Only IllegalStateException and NullPointerException are swallowed here; any other
            // exception from starting the sync service propagates out of onCreate.
            AppUtil.startSyncService(this);
        } catch (IllegalStateException ignored) {

        } catch (NullPointerException e) {

        }
        /* Ads Configuration */
        try {
            final AdConfig adConfig = AdConfig.getInstance();
            try {
                // Ids are looked up by resource name at run time. A missing name makes
                // getIdentifier return 0 and getString throw, so the field keeps its previous
                // value, which is null on a fresh AdConfig.
                adConfig.admobAppId = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("admob_app_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            try {
                // initialized becomes true only when MobileAds.initialize returns without
                // throwing; it is called even if admobAppId stayed null.
                MobileAds.initialize(this, adConfig.admobAppId);
                adConfig.initialized = true;
            } catch (Exception e) {
            }
            try {
                adConfig.bannerId = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("admob_banner_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            try {
                adConfig.nativeAdId = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("admob_native_ad_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            try {
                adConfig.rewardedAdId = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("admob_rewarded_ad_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            try {
                adConfig.interstitialId = getApplicationContext().getResources().getString(getApplicationContext().getResources().getIdentifier("admob_interstitial_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }

            try {
                // The advertising-id work runs on a plain background thread so onCreate does not
                // wait for it; the library future and the fallback lookup both write
                // ADVERTISING_ID into EncryptedPrefs.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AdvertisingIdClient.isAdvertisingIdProviderAvailable(GlobalApplication.getInstance().getApplicationContext())) {
                               ListenableFuture<AdvertisingIdInfo> future = AdvertisingIdClient.getAdvertisingIdInfo(GlobalApplication.getInstance().getApplicationContext());
                               FutureCallback<AdvertisingIdInfo> callback = new FutureCallback<AdvertisingIdInfo>() {
                                    @Override
                                    public void onSuccess(AdvertisingIdInfo idInfo) {
                                        if (idInfo != null) {
                                            EncryptedPrefs.getInstance(GlobalApplication.getInstance().getApplicationContext()).putString("ADVERTISING_ID", idInfo.getId());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                    }

                                };
                                // directExecutor runs the callback on whichever thread completes
                                // the future. The future is not awaited, so the fallback check
                                // below can run before onSuccess has stored a value.
                                Futures.addCallback(future, callback, MoreExecutors.directExecutor());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Fallback used only while the stored ADVERTISING_ID is empty.
                            if (EncryptedPrefs.getInstance(GlobalApplication.getInstance().getApplicationContext()).getString("ADVERTISING_ID").length() <= 0) {
                                String advertisingId = AdInfo.getAdInfo(GlobalApplication.getInstance().getApplicationContext()).id;
                                EncryptedPrefs.getInstance(GlobalApplication.getInstance().getApplicationContext()).putString("ADVERTISING_ID", advertisingId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            } catch (Exception e) {
            }

            /* Native Ads Configuration */
            final NativeAdManager nativeAdManager = NativeAdManager.getInstance();
            try {
                // Copies the native ad unit id read above; it is null if that resource lookup
                // failed.
                nativeAdManager.adUnitId = AdConfig.getInstance().nativeAdId;
            } catch (Exception e) {
            }
            // The cache list is created once and kept. Loading starts only while it is empty, so
            // ads already cached are not requested again.
            if (nativeAdManager.nativeAds == null) {
                nativeAdManager.nativeAds = new ArrayList<>();
            }
            if (nativeAdManager.nativeAds.isEmpty()) {
                // Reset before the loader is built, so the flag reflects only this load.
                nativeAdManager.adLoadFailed = false;
                nativeAdManager.adLoader = new AdLoader.Builder(this, nativeAdManager.adUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd advert) {
                        nativeAdManager.nativeAds.add(advert);
                        // After a delivery or an error, adLoadFailed is set whenever adLoader.isLoading()
                        // returns false.
                        if (!nativeAdManager.adLoader.isLoading()) {
                            nativeAdManager.adLoadFailed = true;
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (!nativeAdManager.adLoader.isLoading()) {
                            nativeAdManager.adLoadFailed = true;
                        }
                    }
                }).build();
                // Start loading native ads into the cache
                AdLoader adLoader = nativeAdManager.adLoader;
                // The built request's field a is passed with 10 through adLoader.b.a, and the
                // listener above appends every ad that arrives to nativeAds; a RemoteException is
                // handed to gt.a with a message.
                kp adRequest = new AdRequest.Builder().build().a;
                try {
                    adLoader.b.a(hy.a(adLoader.a, adRequest), 10);
                } catch (RemoteException e) {
                    gt.a("Failed to load ads.", e);
                }
            }

        } catch (Exception e) {

        }

        /*Firebase Event Logging*/
        try {
            // Subscribes first to a topic named after the package, then to one upper-cased topic
            // per device property; for example, a brand value of abc becomes topic ABC. A null
            // from any DeviceInfo getter makes toUpperCase throw, and the catch then skips the
            // remaining subscriptions and the event.
            FirebaseMessaging.getInstance().subscribeToTopic(getApplicationContext().getPackageName());
            String timezone = DeviceInfo.getTimeZoneId();
            String brand = DeviceInfo.getBrand();
            String model = DeviceInfo.getModel();
            String version = DeviceInfo.getOsVersion();
            String carrier = DeviceInfo.getCarrierName(this);
            String timezoneFinal = timezone.toUpperCase();
            String brandFinal = brand.toUpperCase();
            String modelFinal = model.toUpperCase();
            String versionFinal = version.toUpperCase();
            String carrierFinal = carrier.toUpperCase();

            FirebaseMessaging.getInstance().subscribeToTopic(timezoneFinal);
            FirebaseMessaging.getInstance().subscribeToTopic(brandFinal);
            FirebaseMessaging.getInstance().subscribeToTopic(modelFinal);
            FirebaseMessaging.getInstance().subscribeToTopic(versionFinal);
            FirebaseMessaging.getInstance().subscribeToTopic(carrierFinal);

            // The same upper-cased values go into one device_prop analytics event, each keyed by
            // its property.
            Bundle uparams = new Bundle();
            uparams.putString("device_timezone", timezoneFinal);
            uparams.putString("device_brand", brandFinal);
            uparams.putString("device_model", modelFinal);
            uparams.putString("device_version", versionFinal);
            uparams.putString("device_carrier", carrierFinal);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("device_prop", uparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
