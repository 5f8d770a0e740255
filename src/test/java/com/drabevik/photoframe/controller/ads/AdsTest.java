package com.drabevik.photoframe.controller.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import com.drabevik.photoframe.util.ClickTracker;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.h;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Banner, interstitial, rewarded and native ads as the app's screens use them, on the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void homeShowsLoadedBanner() {
        HomeActivity home = startHome();
        LinearLayout holder = home.findViewById(R.id.adHolder);
        TestSupport.idleUntil(() -> holder.getChildCount() == 1 && ((AdView) holder.getChildAt(0)).isLoaded(), 5000);
        assertTrue(holder.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void bannerRetriesAtMostThreeTimes30sApart() {
        // The app sees a network (connecting), the ad request does not: every banner load fails with code 2.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        Robolectric.buildActivity(MyWorksActivity.class).setup();
        idle();
        assertEquals(1, bannerErrors());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, bannerErrors());
        for (int retry = 1; retry <= 3; retry++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1 + retry, bannerErrors());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(4, bannerErrors());
    }

    @Test
    public void interstitialLoadsOnHomeAndShowsAfterThreeActions() throws Exception {
        HomeActivity home = startHome();
        idle();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        h first = manager.interstitialAd;
        assertTrue(first.a.a());

        ClickTracker prefs = GlobalApplication.getInstance().getPreferences();
        for (int i = 0; i < 3; i++) {
            prefs.increaseActionCount();
        }
        home.findViewById(R.id.btnFrame).performClick();
        Robolectric.buildActivity(BrowseFrameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        assertFalse(first.a.a());
        // Opening the ad loads a fresh one for the next show.
        assertNotSame(first, manager.interstitialAd);
        assertTrue(manager.interstitialAd.a.a());
        assertEquals(0, prefs.getActionCount());
    }

    @Test
    public void interstitialRetriesOnCodes0And2And3Only() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // The manager retries through a java.util.Timer (wall clock): this one records the retries instead.
        final List<TimerTask> tasks = new ArrayList<>();
        Timer timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                assertEquals(30000L, delay);
                tasks.add(task);
            }
        };
        field(InterstitialAdManager.class, "retryTimer").set(manager, timer);

        b_2 listener = (b_2) field(manager.interstitialAd.a.getClass(), "adListener").get(manager.interstitialAd.a);
        List<Integer> retried = new ArrayList<>();
        for (int code = 0; code <= 3; code++) {
            int before = tasks.size();
            listener.a(code);
            if (tasks.size() > before) {
                retried.add(code);
            }
        }
        assertEquals(Arrays.asList(0, 2, 3), retried);

        // Offline, the load itself fails with code 2 and schedules a retry that loads once online again.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tasks.clear();
        manager.loadAd(home);
        idle();
        assertEquals(1, tasks.size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        h failed = manager.interstitialAd;
        tasks.get(0).run();
        idle();
        assertNotSame(failed, manager.interstitialAd);
        assertTrue(manager.interstitialAd.a.a());
        timer.cancel();
    }

    @Test
    public void rewardedAdUnlocksLockedCategory() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.btnFrame).performClick();
        BrowseFrameActivity browse = Robolectric.buildActivity(BrowseFrameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = browse.findViewById(R.id.listFrame);
        TestSupport.idleUntil(() -> lockedRow(list) != null, 10000);
        assertTrue(RewardedAdManager.getInstance().isLoaded());

        View locked = lockedRow(list);
        locked.findViewById(com.karumi.dexter.R.id.container).performClick();
        Dialog watch = ShadowDialog.getLatestDialog();
        watch.findViewById(R.id.btnNeutral).performClick();
        // The list reloads 250 ms after the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(lockedRow(list));
        // Closing the ad loads the next one.
        assertTrue(RewardedAdManager.getInstance().isLoaded());
        assertFalse(RewardedAdManager.getRewardGranted());
    }

    @Test
    public void nativeAdsFillDialogAndListRows() throws Exception {
        List<?> cached = NativeAdManager.getInstance().nativeAds;
        HomeActivity home = startHome();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        com.google.android.a.a.c inDialog = template(exit.findViewById(R.id.adFrameLayoutHolder));
        assertTrue(cached.contains(inDialog.getNativeAd()));

        // Eight saved works give eight tiles and one ad row after them.
        File works = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(com.karumi.dexter.R.string.app_name));
        works.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(works, (1600000000000L + i) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView list = myWorks.findViewById(R.id.listMyWorks);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 9, 10000);
        list.scrollToPosition(8);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(8) != null, 5000);
        com.google.android.a.a.c inList = template(list.findViewHolderForAdapterPosition(8).itemView);
        assertTrue(cached.contains(inList.getNativeAd()));
    }

    private HomeActivity startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }

    private static View lockedRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View locked = list.getChildAt(i).findViewById(R.id.lockedContainer);
            if (locked != null && locked.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The native template view somewhere under the view. */
    private static com.google.android.a.a.c template(View view) {
        if (view instanceof com.google.android.a.a.c) {
            return (com.google.android.a.a.c) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.google.android.a.a.c found = template(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int bannerErrors() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event ADMOB_ERROR")) {
                count++;
            }
        }
        return count;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
