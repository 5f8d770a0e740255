/*
 * Tests cover banner, interstitial and native ads inside HomeActivity and MyWorksActivity, on a
 * fixed 360x640dp xxhdpi screen. Banner failures are counted from the "event ADMOB_ERROR" lines
 * that ShadowLog records under the FirebaseAnalytics tag. Interstitial retries are observed by
 * replacing the manager's private retryTimer through reflection. Native ads shown on screen must
 * come from NativeAdManager's list. The main looper is paused and advanced by hand, so retries
 * happen only as the tests move time forward.
 */
package com.drabevik.photoframe.controller.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rsnapp.garden_frame_photo.R;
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

/**
 * The banner, the interstitial's retry rule and native ads as the app's screens
 * use them, on the ad stand-ins. Interstitial load and show are covered in InterstitialCountersTest,
 * the rewarded ad in BrowseFramesTest's unlock.
 */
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
        HomeActivity home = TestSupport.startHome();
        LinearLayout holder = home.findViewById(R.id.adHolder);
        // Polls until the holder has exactly one AdView that reports loaded, with 5000 as the
        // limit; a height above zero then shows the banner was laid out, not just added.
        TestSupport.idleUntil(() -> holder.getChildCount() == 1 && ((AdView) holder.getChildAt(0)).isLoaded(), 5000);
        assertTrue(holder.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void bannerRetriesAtMostThreeTimes30sApart() {
        // The app sees a network (connecting), the ad request does not: every banner load fails with code 2.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // MyWorks hosts a banner; its first load fails as soon as the looper runs.
        Robolectric.buildActivity(MyWorksActivity.class).setup();
        idle();
        assertEquals(1, bannerErrors());
        // Waiting 29 s gives no retry yet: the first retry falls at 30 s, inside the first 30 s
        // window below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, bannerErrors());
        // The windows end at 59, 89 and 119 s, and each contains one retry, so the error count
        // goes 2, 3, 4; five further minutes add none, which caps the retries at three.
        for (int retry = 1; retry <= 3; retry++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1 + retry, bannerErrors());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(4, bannerErrors());
    }

    @Test
    public void interstitialRetriesOnCodes0And2And3Only() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // The manager retries through a java.util.Timer (wall clock): this one records the retries instead.
        final List<TimerTask> tasks = new ArrayList<>();
        // Daemon Timer whose schedule records the task instead of running it on the wall clock,
        // and asserts the 30000 ms delay on every retry.
        Timer timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                assertEquals(30000L, delay);
                tasks.add(task);
            }
        };
        // Reflection replaces the manager's private timer, so every retry it schedules lands in
        // tasks.
        TestSupport.field(InterstitialAdManager.class, "retryTimer").set(manager, timer);

        AdListener listener = manager.interstitialAd.getAdListener();
        List<Integer> retried = new ArrayList<>();
        // Codes 0 to 3 go straight to the listener; a code counts as retried only if it added a
        // task, so code 1 must add none.
        for (int code = 0; code <= 3; code++) {
            int before = tasks.size();
            listener.onAdFailedToLoad(code);
            if (tasks.size() > before) {
                retried.add(code);
            }
        }
        assertEquals(Arrays.asList(0, 2, 3), retried);

        // Offline, the load itself fails with code 2 and schedules a retry that loads once online again.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline, which makes loadAd fail with code 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tasks.clear();
        manager.loadAd(home);
        idle();
        assertEquals(1, tasks.size());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The failed ad object is kept, so the check below can show that running the recorded task
        // created a new InterstitialAd, which then loads.
        InterstitialAd failed = manager.interstitialAd;
        tasks.get(0).run();
        idle();
        assertNotSame(failed, manager.interstitialAd);
        assertTrue(manager.interstitialAd.isLoaded());
        // Stops the Timer's background thread, which the override never used.
        timer.cancel();
    }

    @Test
    public void nativeAdsFillDialogAndListRows() throws Exception {
        // The dialog's ad and the list's ad must each be an element of this list from
        // NativeAdManager.
        List<?> cached = NativeAdManager.getInstance().nativeAds;
        HomeActivity home = TestSupport.startHome();
        // Back opens the exit dialog, whose ad holder contains a native template.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        TemplateView inDialog = template(exit.findViewById(R.id.adFrameLayoutHolder));
        assertTrue(cached.contains(inDialog.getNativeAd()));

        // Eight saved works give eight tiles and one ad row after them.
        for (int i = 0; i < 8; i++) {
            TestSupport.saveWork(1600000000000L + i);
        }
        MyWorksActivity myWorks = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView list = myWorks.findViewById(R.id.listMyWorks);
        // Eight tiles plus one ad row make nine items, so the ad sits at adapter position 8.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 9, 10000);
        TemplateView inList = template(TestSupport.itemView(list, 8));
        assertTrue(cached.contains(inList.getNativeAd()));
    }

    /** The native template view somewhere under the view. */
    private static TemplateView template(View view) {
        // Depth-first search that returns the first TemplateView found in child order, or null if
        // the subtree has none.
        if (view instanceof TemplateView) {
            return (TemplateView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TemplateView found = template(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One ADMOB_ERROR analytics event is logged per failed banner load, so this count equals the
     * number of load attempts.
     */
    private static int bannerErrors() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event ADMOB_ERROR")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
