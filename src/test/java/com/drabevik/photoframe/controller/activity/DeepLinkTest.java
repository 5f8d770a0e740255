/*
 * Robolectric tests check how SplashActivity and the notification's KPClickActionActivity handle a
 * link passed in the "dl" extra. Store links and web links become ACTION_VIEW intents. A link that
 * names the package installed before each test is dropped. When Splash drops a link it continues
 * to HomeActivity, and the click activity simply finishes. installOtherApp runs before each test
 * and resetStatics after it, so installed packages and static state do not carry over from one
 * test to the next.
 */
package com.drabevik.photoframe.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.drabevik.photoframe.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A "dl" extra opens its store or web link in a view intent, unless it names
 * another app that is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Only this package is installed, so only links naming it are blocked; the "absent" packages
     * used below never resolve.
     */
    private static final String OTHER = "com.example.installed.garden";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own store page is not the blocked package, so Splash must open it like any other
     * store link.
     */
    private final String ownStorePage = "market://details?id=" + app.getPackageName();

    @Before
    public void installOtherApp() {
        TestSupport.installPackage(OTHER);
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /**
     * Explicit intent to the given activity, with the link under the "dl" key that both activities
     * read.
     */
    private static Intent withLink(Class<?> cls, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("dl", link);
    }

    /**
     * "Opened" means the next started intent is a view intent whose data string equals the link
     * exactly, character for character.
     */
    private static void assertOpens(String uri, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    @Test
    public void splashOpensStoreAndWebLinksButNotAnInstalledApp() {
        // a bare package name is a store link; the installed app's is dropped and the splash runs on
        Intent next = TestSupport.launch(withLink(SplashActivity.class, OTHER));
        // TestSupport.launch returns the intent Splash started next; it must be Home, not a view
        // intent.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        assertOpens(ownStorePage, TestSupport.launch(withLink(SplashActivity.class, ownStorePage)));
        assertOpens("https://example.com/garden", TestSupport.launch(
                withLink(SplashActivity.class, "https://example.com/garden")));
    }

    /** A notification's click action, resolved by the package manager as a host starts it. */
    private KPClickActionActivity click(String link) {
        // An implicit intent whose action is the class name, limited to this package, so only the
        // manifest's intent filter can route it.
        Intent click = new Intent(KPClickActionActivity.class.getName())
                .setPackage(app.getPackageName()).putExtra("dl", link);
        // MATCH_DEFAULT_ONLY resolves only filters that carry the default category, so this assert
        // fails if the filter loses it.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(click, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(KPClickActionActivity.class.getName(), resolved.activityInfo.name);
        click.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        return Robolectric.buildActivity(KPClickActionActivity.class, click).setup().get();
    }

    @Test
    public void notificationClickOpensStoreAndWebLinksButNotAnInstalledApp() {
        // A web store link for the installed package, with an extra query parameter after the id,
        // is still blocked: nothing is started and the activity closes.
        KPClickActionActivity blocked = click("https://play.google.com/store/apps/details?id=" + OTHER + "&hl=en");
        assertNull(shadowOf(blocked).getNextStartedActivity());
        assertTrue(blocked.isFinishing());

        // One store link for an uninstalled package and one plain http link; each must be opened
        // and then close its activity.
        for (String link : new String[] {"market://details?id=com.example.absent.garden", "http://example.com/garden"}) {
            KPClickActionActivity opened = click(link);
            assertOpens(link, shadowOf(opened).getNextStartedActivity());
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void linksOpenWithTheirCaseKept() {
        // Mixed case in the path and the query must come through unchanged on both paths.
        String link = "https://example.com/Garden/Photo?Frame=AbC";
        assertOpens(link, TestSupport.launch(withLink(SplashActivity.class, link)));
        assertOpens(link, shadowOf(click(link)).getNextStartedActivity());
    }

    @Test
    public void storeLinkWithoutAStoreAppClosesWithoutACrash() {
        shadowOf(app).checkActivities(true);
        String link = "market://details?id=com.example.absent.garden";
        assertTrue(click(link).isFinishing());
        assertTrue(Robolectric.buildActivity(SplashActivity.class, withLink(SplashActivity.class, link)).setup().get().isFinishing());
    }
}
