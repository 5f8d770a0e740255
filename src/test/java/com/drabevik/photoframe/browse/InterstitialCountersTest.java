/*
 * Drives real screens to raise each ClickTracker counter read here (the action count, the click
 * count and the ad counter) to 3, and checks that the interstitial loaded on Home shows only at
 * the screen event tied to that counter. A shown interstitial reports isLoaded false, which is how
 * the tests observe a show, and the counter back at 0 confirms the reset. Each test first waits
 * for Home's interstitial to load, because a show can only be observed on a loaded ad.
 */
package com.drabevik.photoframe.browse;

import static com.drabevik.photoframe.TestSupport.next;
import static com.drabevik.photoframe.TestSupport.start;
import static com.drabevik.photoframe.browse.BrowseFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.util.ClickTracker;
import com.google.android.gms.ads.InterstitialAd;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At 3 on a ClickTracker counter its caller shows Home's interstitial and resets it. The first
 * test also covers the interstitial itself: loaded on Home, shown, and reloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InterstitialCountersTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /**
     * ClickTracker is read through its static instance field, the same object the screens update.
     */
    private static ClickTracker tracker() {
        return ClickTracker.instance;
    }

    /** The interstitial Home loaded, once it is ready to show. */
    private static InterstitialAd loadedInterstitial() throws Exception {
        InterstitialAd ad = InterstitialAdManager.getInstance().interstitialAd;
        // Waits up to 5000 ms, since loading is asynchronous.
        TestSupport.idleUntil(ad::isLoaded, 5000);
        return ad;
    }

    @Test
    public void everyThirdBrowseActionShowsTheInterstitialWhenABrowserOpens() throws Exception {
        HomeActivity home = TestSupport.startHome();
        InterstitialAd ad = loadedInterstitial();
        BrowseFrameActivity top = BrowseFlow.openFrames(home);
        tap(top, 3, 0);
        BrowseFrameActivity garden = start(BrowseFrameActivity.class, next(top));
        tap(garden, 5, 0);
        assertEquals(FrameEditingActivity.class.getName(), next(garden).getComponent().getClassName());
        // two actions (a nested level, the editor): a browser opening now shows nothing
        BrowseFlow.openFrames(home);
        assertEquals(2, tracker().getActionCount());
        assertTrue(ad.isLoaded());

        // the third one (another nested level) shows it as that level opens
        tap(top, 3, 1);
        // The level opening at count 3 shows the interstitial and sets the count back to 0.
        start(BrowseFrameActivity.class, next(top));
        assertFalse(ad.isLoaded());
        assertEquals(0, tracker().getActionCount());
        // opening the ad loads a fresh one for the next show
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // A new InterstitialAd instance replaces the shown one, and it must already be loaded.
        assertNotSame(ad, manager.interstitialAd);
        assertTrue(manager.interstitialAd.isLoaded());
    }

    @Test
    public void everyThirdHomeClickShowsTheInterstitialWhenTheEditorLaysOut() throws Exception {
        HomeActivity home = TestSupport.startHome();
        InterstitialAd ad = loadedInterstitial();
        View framesButton = home.findViewById(R.id.btnFrame);
        // Two clicks on the Frames button make the click count 2, so the editor started below lays
        // out without showing the ad.
        framesButton.performClick();
        framesButton.performClick();
        BrowseFrameActivity top = start(BrowseFrameActivity.class, next(home));
        tap(top, 3, 0);
        BrowseFrameActivity garden = start(BrowseFrameActivity.class, next(top));
        tap(garden, 5, 0);
        start(FrameEditingActivity.class, next(garden));
        // Idles 300 ms so the editor's layout pass has run before checking that nothing was shown.
        TestSupport.idleFor(300);
        assertEquals(2, tracker().getClickCount());
        assertTrue(ad.isLoaded());

        // The third click brings the count to 3; the ad shows only when the next editor lays out,
        // so it is polled for.
        framesButton.performClick();
        tap(garden, 5, 0);
        start(FrameEditingActivity.class, next(garden));
        TestSupport.idleUntil(() -> !ad.isLoaded(), 5000);
        assertEquals(0, tracker().getClickCount());
    }

    @Test
    public void everyThirdBackPressOnShareShowsTheInterstitialWhenShareOpens() throws Exception {
        HomeActivity home = TestSupport.startHome();
        InterstitialAd ad = loadedInterstitial();
        // ShareActivity gets a real saved image file through the _image_location_ extra.
        File image = TestSupport.writeImage(new File(home.getCacheDir(), "saved.png"), TestSupport.solid(30, 40, Color.GREEN));
        Intent share = new Intent(home, ShareActivity.class).putExtra("_image_location_", image.getPath());
        for (int i = 1; i <= 3; i++) {
            // Each back press raises the ad counter by one, and even the third, reaching 3, shows
            // nothing.
            Robolectric.buildActivity(ShareActivity.class, share).setup().get().onBackPressed();
            assertEquals(i, tracker().getAdCounter());
            assertTrue(ad.isLoaded());
        }
        // Opening Share with the counter at 3 shows the interstitial and resets the counter to 0.
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        assertFalse(ad.isLoaded());
        assertEquals(0, tracker().getAdCounter());
    }
}
