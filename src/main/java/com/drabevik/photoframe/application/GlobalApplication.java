package com.drabevik.photoframe.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.appcompat.app.e;
import androidx.j.a_2;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.internal.ads.gt;
import com.google.android.gms.internal.ads.hy;
import com.google.android.gms.internal.ads.kp;
import com.google.android.gms.internal.ads.kw;
import com.google.b.f;
import com.google.b.g;
import com.google.b.v;
import com.google.b.x;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.util.AdInfo;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.util.ClickTracker;
import com.drabevik.photoframe.util.DeviceInfo;
import com.drabevik.photoframe.util.EncryptedPrefs;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Application subclass that keeps the process-wide instance and, at startup, reads ad unit ids,
 * stores an advertising id and logs device properties.
 */
public class GlobalApplication extends Application {

    static {
        // Runs once when the class is loaded, before any instance or onCreate.
        e.n();
    }

    private ClickTracker preferences;
    private f gson;

    /**
     * Assigned in onCreate, so getInstance() returns null before that.
     */
    private static GlobalApplication instance;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, which is before onCreate.
        a_2.a(this);
    }

    /**
     * Built on the first call and cached; later calls return the same object.
     */
    public final f getGson() {
        if (gson == null) {
            g gsonBuilder = new g();
            gsonBuilder.n = true;
            List<x> typeAdapterFactories = new ArrayList<x>();
            typeAdapterFactories.addAll(gsonBuilder.e);
            // Resulting order: entries of e reversed, then f as given, then any date adapters
            // appended at the end.
            Collections.reverse(typeAdapterFactories);
            typeAdapterFactories.addAll(gsonBuilder.f);
            String datePattern = gsonBuilder.h;
            int dateStyle = gsonBuilder.i;
            int timeStyle = gsonBuilder.j;
            com.google.b.a_2 dateTypeAdapter;
            // A blank or whitespace-only pattern counts as no pattern. Date adapters are then
            // added only when neither style equals 2; otherwise none are added.
            if (datePattern == null || "".equals(datePattern.trim())) {
                if (dateStyle != 2 && timeStyle != 2) {
                    dateTypeAdapter = new com.google.b.a_2(dateStyle, timeStyle);
                    // One adapter instance serves Date, Timestamp and java.sql.Date alike.
                    typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(Date.class), dateTypeAdapter));
                    typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(Timestamp.class), dateTypeAdapter));
                    typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(java.sql.Date.class), dateTypeAdapter));
                }
            } else {
                dateTypeAdapter = new com.google.b.a_2(datePattern);
                typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(Date.class), dateTypeAdapter));
                typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(Timestamp.class), dateTypeAdapter));
                typeAdapterFactories.add(v.a(com.google.b.c.a_2.get(java.sql.Date.class), dateTypeAdapter));
            }
            gson = new f(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d_3, gsonBuilder.g, gsonBuilder.k, gsonBuilder.o, gsonBuilder.m, gsonBuilder.n, gsonBuilder.l, gsonBuilder.b, typeAdapterFactories);
        }
        return gson;
    }

    /**
     * Shares ClickTracker.instance if it already exists, so every caller gets the same object;
     * creates it with this application only when absent.
     */
    public final ClickTracker getPreferences() {
        if (preferences == null) {
            if (ClickTracker.instance == null) {
                ClickTracker.instance = new ClickTracker(this);
            }
            preferences = ClickTracker.instance;
        }
        return preferences;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the code below and the background thread can reach getInstance().
        instance = this;
        try {
            // Only these two exception types are swallowed here; startup carries on after either.
            AppUtil.startSyncService(this);
        } catch (IllegalStateException ignored) {

        } catch (NullPointerException e) {

        }
        /* Ads Configuration */
        try {
            // Each id is read by resource name in its own try, so a missing string leaves only
            // that field unset (null on a fresh AdConfig) and the rest still load.
            final AdConfig adConfig = AdConfig.getInstance();
            try {
                adConfig.admobAppId = getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("admob_app_id", "string", getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            try {
                final String APP_ID = adConfig.admobAppId;
                kw.a().a(this, APP_ID);
                // Set only if the call above returns normally; if it throws, initialized stays
                // false.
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
                // Runs on its own thread so onCreate does not wait for the id lookup; the thread
                // is started and never joined.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (androidx.ads.identifier.a_2.a(GlobalApplication.getInstance().getApplicationContext())) {
                               com.google.a.d.a.e future = androidx.ads.identifier.a_2.b(GlobalApplication.getInstance().getApplicationContext());
                               com.google.a.d.a.b callback = new com.google.a.d.a.b() {
                                    @Override
                                    public void a(Object adId) {

                                        androidx.ads.identifier.b idInfo = (androidx.ads.identifier.b) adId;
                                        // A null result writes nothing, leaving the key for the
                                        // fallback below.
                                        if (idInfo != null) {
                                            EncryptedPrefs.getInstance(GlobalApplication.getInstance().getApplicationContext()).putString("ADVERTISING_ID", idInfo.a());
                                        }
                                    }

                                };
                                com.google.a.d.a.a_2 executor = com.google.a.d.a.a_2.INSTANCE;
                                com.google.a.a.b.a(callback);
                                future.a(new com.google.a.d.a.c.a_2<>(future, callback), executor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Fallback used only while the stored ADVERTISING_ID is empty. A null
                            // from getString throws here and is caught, skipping the fallback.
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
                // nativeAdId is still null if its lookup above failed.
                nativeAdManager.adUnitId = AdConfig.getInstance().nativeAdId;
            } catch (Exception e) {
            }
            if (nativeAdManager.nativeAds == null) {
                nativeAdManager.nativeAds = new ArrayList<>();
            }
            // Loads only into an empty cache, so ads already cached are kept.
            if (nativeAdManager.nativeAds.isEmpty()) {
                // Cleared before a new load so the flag reflects only this load.
                nativeAdManager.adLoadFailed = false;
                nativeAdManager.adLoader = new c_2.a_2(this, nativeAdManager.adUnitId).a(new j.b() {
                    @Override
                    public void a(j advert) {
                        nativeAdManager.nativeAds.add(advert);
                        // After a delivery or an error, adLoadFailed is set whenever adLoader.a()
                        // returns false.
                        if (!nativeAdManager.adLoader.a()) {
                            nativeAdManager.adLoadFailed = true;
                        }
                    }
                }).a(new b_2() {
                    @Override
                    public void a(int errorCode) {
                        super.a(errorCode);
                        if (!nativeAdManager.adLoader.a()) {
                            nativeAdManager.adLoadFailed = true;
                        }
                    }
                }).a();
                // Start loading native ads into the cache
                c_2 adLoader = nativeAdManager.adLoader;
                kp adRequest = new d_2.a_2().a().a;
                try {
                    // A RemoteException from this call is logged and startup continues without
                    // cached ads.
                    adLoader.b.a(hy.a(adLoader.a, adRequest), 10);
                } catch (RemoteException e) {
                    gt.a("Failed to load ads.", e);
                }
            }

        } catch (Exception e) {

        }

        /*Firebase Event Logging*/
        try {
            com.google.firebase.messaging.a_2.a().a(getApplicationContext().getPackageName());
            String timezone = DeviceInfo.getTimeZoneId();
            String brand = DeviceInfo.getBrand();
            String model = DeviceInfo.getModel();
            String version = DeviceInfo.getOsVersion();
            String carrier = DeviceInfo.getCarrierName(this);
            // Upper-cased before use; for example "Europe/Berlin" becomes "EUROPE/BERLIN". A null
            // from any DeviceInfo getter throws here and skips the rest of this block, analytics
            // event included.
            String timezoneFinal = timezone.toUpperCase();
            String brandFinal = brand.toUpperCase();
            String modelFinal = model.toUpperCase();
            String versionFinal = version.toUpperCase();
            String carrierFinal = carrier.toUpperCase();

            // Called once per value, in the same way as with the package name above.
            com.google.firebase.messaging.a_2.a().a(timezoneFinal);
            com.google.firebase.messaging.a_2.a().a(brandFinal);
            com.google.firebase.messaging.a_2.a().a(modelFinal);
            com.google.firebase.messaging.a_2.a().a(versionFinal);
            com.google.firebase.messaging.a_2.a().a(carrierFinal);

            Bundle uparams = new Bundle();
            uparams.putString("device_timezone", timezoneFinal);
            uparams.putString("device_brand", brandFinal);
            uparams.putString("device_model", modelFinal);
            uparams.putString("device_version", versionFinal);
            uparams.putString("device_carrier", carrierFinal);

            // The same five values go out together as one "device_prop" event.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.a("device_prop", uparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
