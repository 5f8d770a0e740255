/*
 * Checks what the application has set up once Robolectric has created it from its manifest: the
 * sync service it starts, the ad ids copied from string resources into the AdConfig singleton, the
 * advertising id saved to encrypted prefs, the native ads loaded, the push topics subscribed and
 * the device_prop analytics event logged. Background work is awaited by polling and by draining
 * the main looper, so each assert runs only after the start has produced that result.
 */
package com.drabevik.photoframe.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import androidx.ads.identifier.AdvertisingIdClient;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.util.DeviceInfo;
import com.drabevik.photoframe.util.EncryptedPrefs;
import com.drabevik.photoframe.util.OASyncService;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rsnapp.garden_frame_photo.R;
import java.util.Arrays;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What GlobalApplication.onCreate sets up when Robolectric starts the app from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // Runs after each test because the managers read here are reached through static
        // getInstance calls and outlive a single test.
        TestSupport.resetStatics();
    }

    @Test
    public void startConfiguresAdsPushTopicsAndLogsDevice() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // getNextStartedService pops the queue of started services, so this check must come before
        // any other read of it; the first service started must be OASyncService.
        assertEquals(OASyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AdConfig config = AdConfig.getInstance();
        assertEquals(app.getString(R.string.admob_app_id), config.admobAppId);
        assertEquals(app.getString(R.string.admob_banner_id), config.bannerId);
        assertEquals(app.getString(R.string.admob_native_ad_id), config.nativeAdId);
        assertEquals(app.getString(R.string.admob_rewarded_ad_id), config.rewardedAdId);
        assertEquals(app.getString(R.string.admob_interstitial_id), config.interstitialId);
        assertTrue(config.initialized);
        // MobileAds must report the same id AdConfig holds, so initialisation used the configured
        // app id.
        assertEquals(config.admobAppId, MobileAds.getAppId());

        // The advertising id comes from the device's provider, on a background thread.
        String providerId = AdvertisingIdClient.getAdvertisingIdInfo(app).get().getId();
        // Polls for up to 10000 ms until a non-empty id is stored, since the write happens off the
        // main thread.
        TestSupport.idleUntil(() -> EncryptedPrefs.getInstance(app).getString("ADVERTISING_ID").length() > 0, 10000);
        assertEquals(providerId, EncryptedPrefs.getInstance(app).getString("ADVERTISING_ID"));

        // Draining the main looper runs the callbacks posted by the ad loads, after which the
        // manager holds 10 native ads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, NativeAdManager.getInstance().nativeAds.size());

        String timezone = DeviceInfo.getTimeZoneId().toUpperCase();
        String brand = Build.BRAND.toUpperCase();
        String model = Build.MODEL.toUpperCase();
        String version = Build.VERSION.RELEASE.toUpperCase();
        String carrier = DeviceInfo.getCarrierName(app).toUpperCase();
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // containsAll lets the app subscribe to further topics; each listed value must be among
        // them in upper case.
        assertTrue(topics.containsAll(Arrays.asList(app.getPackageName(), timezone, brand, model, version, carrier)));

        // The exact log line expected for the device_prop event, with its keys in alphabetical
        // order; any difference in key order or case fails the match.
        String event = "event device_prop {device_brand=" + brand + ", device_carrier=" + carrier + ", device_model="
                + model + ", device_timezone=" + timezone + ", device_version=" + version + "}";
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // OR-assigning keeps logged true once any item has matched, whatever items follow.
            logged |= item.msg.equals(event);
        }
        assertTrue(event, logged);
    }
}
