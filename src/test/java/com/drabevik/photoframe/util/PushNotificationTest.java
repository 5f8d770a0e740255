/*
 * Feeds data messages to OAFirebaseMessagingService as start intents whose string extras are the
 * message's keys and values, then checks what the notification manager holds and what the
 * notification buttons start. Images come from a local ImageServer serving files the test writes
 * into a temporary folder, so the server must be running before image() builds a URL from its
 * port. deliver starts a fresh service for each message and runs the main looper, while send
 * reuses one service and does not, which lets a second message arrive while the first is still
 * loading. post clears all notifications first, so the notification it returns is the one that
 * message made.
 */
package com.drabevik.photoframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import imageserver.ImageServer;
import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Data messages started into OAFirebaseMessagingService, and the notification buttons' ButtonReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The root ImageServer serves from; image() writes PNGs under it as type/id.png, and JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started only by the tests that load images; tearDown stops it when it was set.
     */
    private ImageServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        TestSupport.resetStatics();
    }

    @Test
    public void dataMessagePostsTheNotificationItsKeysDescribe() throws Exception {
        server = ImageServer.start(folder.getRoot(), 0);
        String icon = image("push", 1, 48, 48);
        String picture = image("push", 2, 200, 100);
        deliver("ttl", "Spring frames", "msg", "New garden frames", "iul", icon, "bul", picture,
                "sac", "yes", "shul", "https://example.org/frames", "nid", "7", "from", "12345");
        // Waits up to 10 s because the icon and the picture are fetched from the server.
        TestSupport.idleUntil(() -> notifications().getNotification(7) != null, 10000);
        Notification n = notifications().getNotification(7);
        assertEquals("Spring frames", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New garden frames", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The 48 x 48 icon from iul and the 200 x 100 picture from bul are told apart by their
        // widths.
        assertEquals(48, n.getLargeIcon().getBitmap().getWidth());
        assertEquals(200, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("garden_frame_default", n.getChannelId());
        assertEquals(3, n.actions.length);
        assertEquals("Close", n.actions[0].title);
        assertEquals("Share", n.actions[1].title);
        assertEquals("Open", n.actions[2].title);
        // Without "dl" a tap opens the app's launcher.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // bmsg becomes the expanded big text; without sac no buttons are added, so actions is
        // null.
        Notification text = post("ttl", "Tips", "msg", "Short", "bmsg", "A long text about frames", "nid", "8");
        assertEquals("A long text about frames", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNull(text.actions);
    }

    @Test
    public void flagsTakeYesTrueOrYInAnyCase() {
        // yes, TRUE, y and Y all count as set, in any case. With ibg set nothing is posted; sac
        // with a share text gives three buttons, and pm makes the notification ongoing.
        for (String yes : new String[] {"yes", "TRUE", "y", "Y"}) {
            assertNull(post("ibg", yes));
            Notification n = post("sac", yes, "tsh", "hi", "pm", yes);
            assertEquals(3, n.actions.length);
            assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        }
        // Anything else, including "1" and the empty string, counts as not set: ibg posts
        // normally, and there are no buttons and no ongoing flag.
        for (String no : new String[] {"no", "1", ""}) {
            assertNotNull(post("ibg", no));
            Notification n = post("sac", no, "tsh", "hi", "pm", no);
            assertNull(n.actions);
            assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        }
    }

    @Test
    public void nidFallsBackTo100() {
        // nid "12" posts as id 12, while a missing nid and the non-numeric "12x" both fall back to
        // id 100.
        post("ttl", "a", "nid", "12");
        assertNotNull(notifications().getNotification(12));
        post("ttl", "b");
        assertNotNull(notifications().getNotification(100));
        post("ttl", "c", "nid", "12x");
        assertEquals("c", notifications().getNotification(100).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void linkToAnotherInstalledAppPostsNothing() {
        TestSupport.installPackage("com.other.frames");
        // A dl link to an installed package, whether a market URI or a Play Store web URL with
        // extra query parameters, stops the notification from being posted.
        assertNull(post("dl", "market://details?id=com.other.frames"));
        assertNull(post("dl", "https://play.google.com/store/apps/details?id=com.other.frames&hl=en"));

        // For a package that is not installed, tapping the notification views the link itself; a
        // link to this app's own package still posts.
        Notification notInstalled = post("dl", "market://details?id=com.not.installed");
        Intent tap = shadowOf(notInstalled.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("market://details?id=com.not.installed"), tap.getData());
        assertNotNull(post("dl", "market://details?id=" + app.getPackageName()));
    }

    @Test
    public void buttonsCancelAndOpenOrShare() throws Exception {
        String[] message = {"ttl", "News", "sac", "y", "tsh", "Look at these frames", "dl", "https://example.org/page", "nid", "5"};

        // actions[0] is Close: it cancels id 5 and starts nothing. Each post() delivers the
        // message again, so every press acts on a fresh notification.
        press(post(message).actions[0].actionIntent);
        assertNull(notifications().getNotification(5));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Open cancels the notification and starts ACTION_VIEW on the dl link.
        press(post(message).actions[2].actionIntent);
        assertNull(notifications().getNotification(5));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.org/page"), open.getData());

        // Share cancels the notification and starts a chooser titled "Share using" that wraps an
        // ACTION_SEND carrying the tsh text.
        press(post(message).actions[1].actionIntent);
        assertNull(notifications().getNotification(5));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look at these frames", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachMessageToTheSameServiceKeepsItsOwnValues() throws Exception {
        // One service instance handles every send here, so any value kept from one message would
        // show up in the next.
        OAFirebaseMessagingService service = Robolectric.setupService(OAFirebaseMessagingService.class);
        // buttons and share data of one message do not carry over to the next
        send(service, "sac", "y", "shul", "https://example.org/frames", "nid", "1");
        send(service, "nid", "2");
        assertEquals(3, notifications().getNotification(1).actions.length);
        assertNull(notifications().getNotification(2).actions);
        send(service, "sac", "y", "nid", "3");
        // sac with neither a share text nor a share URL gives two buttons, against three when shul
        // is set.
        assertEquals(2, notifications().getNotification(3).actions.length);

        // the next message arrives while this one's picture, failing picture or icon still loads
        server = ImageServer.start(folder.getRoot(), 0);
        // Keys and values come in pairs, so the loop makes three rounds: a picture that loads, a
        // picture at 4.png whose file is never written so its fetch fails, and an icon. image()
        // writes only 3.png and 5.png.
        String[] loading = {"bul", image("push", 3, 200, 100), "bul", "http://127.0.0.1:" + server.port() + "/push/4.png", "iul", image("push", 5, 48, 48)};
        for (int i = 0; i < loading.length; i += 2) {
            app.getSystemService(NotificationManager.class).cancelAll();
            send(service, "ttl", "First", loading[i], loading[i + 1], "nid", "4");
            send(service, "ttl", "Second", "nid", "5");
            // Message 5 is sent without running the looper while message 4 still waits on its
            // image, and each must end up with its own title.
            TestSupport.idleUntil(() -> notifications().size() == 2, 10000);
            assertEquals("First", title(4));
            assertEquals("Second", title(5));
        }
    }

    @Test
    public void buttonsActOnTheirOwnNotification() throws Exception {
        deliver("ttl", "One", "sac", "y", "nid", "1");
        deliver("ttl", "Two", "sac", "y", "nid", "2");
        // Close on notification 1 cancels only id 1, so each button acts on the notification it
        // belongs to.
        press(notifications().getNotification(1).actions[0].actionIntent);
        assertNull(notifications().getNotification(1));
        assertNotNull(notifications().getNotification(2));
    }

    /** Starts the service with a message intent, as the push service delivers one message. */
    private void deliver(String... keysAndValues) {
        // Uses a new service for each call, then runs the main looper so the work posted to it
        // finishes.
        send(Robolectric.setupService(OAFirebaseMessagingService.class), keysAndValues);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands one message to a running service, without running the main looper. */
    private void send(OAFirebaseMessagingService service, String... keysAndValues) {
        Intent intent = new Intent(app, OAFirebaseMessagingService.class);
        // Arguments go in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Flags 0 and start id 1, as for a first start.
        service.onStartCommand(intent, 0, 1);
    }

    private String title(int id) {
        // Throws NullPointerException when no notification has that id.
        return notifications().getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Delivers a message without images and returns the one notification then posted, or null. */
    private Notification post(String... keysAndValues) {
        app.getSystemService(NotificationManager.class).cancelAll();
        deliver(keysAndValues);
        // If several notifications were posted, only the first in getAllNotifications is returned.
        return notifications().size() == 0 ? null : notifications().getAllNotifications().get(0);
    }

    private void press(PendingIntent button) throws Exception {
        // Fires the button's PendingIntent, then runs the main looper so the receiver handles it
        // before the caller checks.
        button.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private String image(String type, int id, int width, int height) throws Exception {
        TestSupport.writeImage(new File(folder.getRoot(), type + "/" + id + ".png"),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // The URL path matches the file path under the served folder; the bitmap is blank, since
        // only its size matters.
        return "http://127.0.0.1:" + server.port() + "/" + type + "/" + id + ".png";
    }
}
