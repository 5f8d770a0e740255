/*
 * Tests exercise HomeActivity. They check the image slider built from asset slides, with the app
 * icon as fallback. They check that the buttons and toolbar menu start the expected intents, with
 * Rate falling back to the web when no store app exists. They cover the storage permission flow
 * for My Works and the exit dialog on back. Each test builds a fresh Home on a fixed screen, and
 * resetStatics clears shared state afterwards.
 */
package com.drabevik.photoframe.home;

import static com.drabevik.photoframe.TestSupport.clickFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import androidx.appcompat.widget.Toolbar;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.view.home.HomeViewImpl;
import com.rsnapp.garden_frame_photo.R;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.g;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeActivityTest {

    /**
     * Package id the app puts into its store links and its settings URI.
     */
    private static final String PKG = "com.rsnapp.garden_frame_photo";

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void showsAssetSlidesOrElseTheAppIcon() {
        HomeActivity activity = home();
        SliderLayout slider = activity.findViewById(R.id.imageSlider);
        List<g> slides = slider.getSlides();
        // Three slide assets, in asset order: sun first, flower third.
        assertEquals(3, slides.size());
        assertEquals("file:///android_asset/slides/slide_1_sun.png", slides.get(0).getUrl());
        assertEquals("file:///android_asset/slides/slide_3_flower.png", slides.get(2).getUrl());
        // The first slide's image must actually decode, not just carry its URL.
        TestSupport.idleUntil(() -> slides.get(0).getImageView().getDrawable() instanceof BitmapDrawable, 10000);

        // no slide files: the app icon is the only slide
        HomeViewImpl view = new HomeViewImpl(LayoutInflater.from(activity));
        view.setImages(new String[0]);
        List<g> fallback = ((SliderLayout) view.getRootView().findViewById(R.id.imageSlider)).getSlides();
        assertEquals(1, fallback.size());
        assertEquals(R.mipmap.ic_launcher, fallback.get(0).getResId());
    }

    @Test
    public void buttonsAndMenuReachTheirTargets() {
        HomeActivity activity = home();
        // TestSupport.clickFor clicks the view and returns the intent it started.
        assertEquals(BrowseFrameActivity.class.getName(), clickFor(activity, R.id.btnFrame).getComponent().getClassName());
        assertEquals(Uri.parse("market://details?id=" + PKG), clickFor(activity, R.id.btnRateUs).getData());
        // The space in the publisher name stays in the parsed URI.
        assertEquals(Uri.parse("market://search?q=pub:Photo Frame Apps"), clickFor(activity, R.id.btnMoreApps).getData());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_privacy));
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(menu.performIdentifierAction(R.id.action_rate, 0));
        assertEquals(Uri.parse("market://details?id=" + PKG), shadowOf(activity).getNextStartedActivity().getData());

        // no store app: Rate falls back to the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        TestSupport.installActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), web);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + PKG),
                clickFor(activity, R.id.btnRateUs).getData());
    }

    /** Clicks My Works; Dexter's own activity asks for the storage permission and gets this answer. */
    private static void clickMyWorksAndAnswer(HomeActivity activity, int result) {
        activity.findViewById(R.id.btnMyWorks).performClick();
        // TestSupport.answerPermission answers the pending request with the given result and
        // returns it; the first permission asked must be read storage.
        ShadowActivity.PermissionsRequest request = TestSupport.answerPermission(activity, result);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void myWorksOpensOnGrantAndPermanentDenialLeadsToSettings() {
        HomeActivity activity = home();
        // denied for good: the settings dialog, whose Settings opens the app's details page
        clickMyWorksAndAnswer(activity, PackageManager.PERMISSION_DENIED);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.btnNeutral).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page is addressed by a package: URI carrying the app's id.
        assertEquals(Uri.fromParts("package", PKG, null), details.getData());

        // Clicking again and granting starts MyWorksActivity.
        clickMyWorksAndAnswer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(MyWorksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndYesFinishes() {
        HomeActivity activity = home();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnPositive).performClick(); // "No"
        // "No" closes the dialog and keeps Home running.
        assertTrue(!activity.isFinishing() && !exit.isShowing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNeutral).performClick(); // "Yes"
        assertTrue(activity.isFinishing());
    }
}
