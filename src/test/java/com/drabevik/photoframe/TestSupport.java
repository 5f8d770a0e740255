package com.drabevik.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import androidx.core.content.FileProvider;
import com.bumptech.glide.Glide;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.controller.ads.RewardedAdManager;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.util.ClickTracker;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.util.EncryptedPrefs;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.java.jniwrapper.TransparentZoneHolder;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared by the tests: waits on the main looper, and clears the app's process-wide singletons. */
public final class TestSupport {

    private TestSupport() {}

    /**
     * Runs the main looper (the test thread) until the condition holds; work on other threads
     * (Glide, the app's tasks) posts back to it.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, letting background work finish. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric makes a new Application per test but keeps static fields; call this in @After so
     * the next test's app starts with fresh singletons (database, preferences, ad managers, the
     * editor's state, Glide with its disk cache in this test's folder, FileProvider's cached roots).
     */
    public static void resetStatics() {
        AppDatabase.destroy();
        ClickTracker.instance = null;
        TransparentZoneHolder.zones = null;
        DisplayState.selectedFrame = null;
        DisplayState.lastFrame = null;
        DisplayState.cropRects = new ArrayList<>();
        DisplayState.imageSize = null;
        DisplayState.scale = 1;
        Glide.tearDown();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Class<?> c : new Class<?>[] {EncryptedPrefs.class, AdConfig.class, NativeAdManager.class,
                InterstitialAdManager.class, RewardedAdManager.class}) {
            try {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Under Robolectric the external storage folder is not the parent of DCIM, Pictures and
     * Download; make it so, as on a device, so FileProvider's external-path roots cover them.
     */
    public static void useStorageAboveDcim() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }
}
