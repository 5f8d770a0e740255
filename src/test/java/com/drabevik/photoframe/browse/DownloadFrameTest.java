/*
 * Serves frame images from a temporary folder through ImageServer, points the app at it with the
 * image.api.url system property, and drives the fifth tile of the Garden level (Fountain) through
 * the download dialog. Each test calls serve or opens its own listener before opening the browser,
 * and tearDown stops the server and clears the property so no test sees another's URL. Results are
 * read from the dialog's positive button, the activity started next, DisplayState and the
 * preferences entry the app records for the frame.
 */
package com.drabevik.photoframe.browse;

import static com.drabevik.photoframe.TestSupport.next;
import static com.drabevik.photoframe.browse.BrowseFlow.dialog;
import static com.drabevik.photoframe.browse.BrowseFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.view.core.DialogController;
import com.rsnapp.garden_frame_photo.R;
import imageserver.ImageServer;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Downloading a frame: the remote thumb frame (collection 105) through DownloadDialog and
 * ImageDownloadTask against the image server stand-in; and the task's failure paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DownloadFrameTest {

    /**
     * Image URL of Fountain's bundled thumbnail; recorded() uses it as the key under which the app
     * stores the download source.
     */
    private static final String FOUNTAIN = "file:///android_asset/thumbs/collection_fountain.png";
    /**
     * Compared with a pixel of the editor's foreground to show the downloaded file is the one
     * displayed.
     */
    private static final int GREEN = Color.rgb(40, 140, 60);

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Stays null in tests that start no server; tests set it back to null after stopping it so
     * tearDown does not stop it again.
     */
    private ImageServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Cleared so the URL of one test's server cannot reach the next test.
        System.clearProperty("image.api.url");
        TestSupport.resetStatics();
    }

    /**
     * withFountain false leaves the folder empty, which is the failure path the third test needs.
     */
    private void serve(boolean withFountain) throws IOException {
        File folder = temp.newFolder();
        if (withFountain) {
            // the shape of the bundled thumbnail: a 2:3 portrait frame, a tenth of its width the border
            TestSupport.writeImage(new File(folder, "collection/105.png"),
                    TestSupport.frameBitmap(30, 45, new int[] {3, 3, 26, 41}));
        }
        // Port 0 lets the system pick a free port, read back through server.port() and apiUrl().
        server = ImageServer.start(folder, 0);
        System.setProperty("image.api.url", server.apiUrl());
    }

    /** Taps the Fountain tile and waits until the download dialog's button is enabled. */
    private static TextView downloadFountain(BrowseFrameActivity garden) {
        // dialog() returns the latest dialog ever shown, so the earlier one is kept in order to
        // wait for a different instance; a reused dialog would make this wait time out.
        Dialog before = dialog();
        tap(garden, 5, 4);
        TestSupport.idleUntil(() -> dialog() != before, 10000);
        TextView button = dialog().findViewById(R.id.btnPositive);
        // The button stays disabled while the download runs; once enabled it reads either Continue
        // or Dismiss.
        TestSupport.idleUntil(button::isEnabled, 15000);
        return button;
    }

    private static String recorded(String identifier) {
        // The app stores the resolved image URL under the identifier plus _frame.
        return GlobalApplication.getInstance().getPreferences().prefs.getString(identifier + "_frame");
    }

    @Test
    public void remoteThumbFrameDownloadsThroughTheDialogAndOpensTheEditor() throws Exception {
        serve(true);
        BrowseFrameActivity garden = BrowseFlow.openGarden();
        TextView button = downloadFountain(garden);
        Dialog download = dialog();
        assertEquals(garden.getString(R.string.label_continue), button.getText().toString());
        assertEquals("http://127.0.0.1:" + server.port() + "/collection/105.png", recorded(FOUNTAIN));

        button.performClick();
        // Continue closes the dialog before the editor starts.
        assertFalse(download.isShowing());
        assertEquals(105, DisplayState.selectedFrame.getId());
        // the editor lays a photo slot over the downloaded frame's hole
        FrameEditingActivity editor = TestSupport.start(FrameEditingActivity.class, next(garden));
        TestSupport.idleUntil(() -> editor.findViewById(10) != null, 15000);

        // in the strip, the two-hole frame and then Fountain again: its downloaded image comes back
        RecyclerView strip = TestSupport.frameStrip(editor);
        TestSupport.tapItem(strip, 1);
        TestSupport.idleUntil(() -> editor.findViewById(20) != null, 10000);
        TestSupport.tapItem(strip, 4);
        ImageView frame = editor.findViewById(R.id.foreground);
        // Pixel (1,1) lies inside the top-left border of the served 30x45 image, whose hole starts
        // at (3,3), so matching GREEN shows the foreground is the downloaded image and not the
        // bundled thumbnail.
        TestSupport.idleUntil(() -> editor.findViewById(20) == null && editor.findViewById(10) != null
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(1, 1) == GREEN, 15000);
        assertEquals(105, DisplayState.selectedFrame.getId());

        // Now cached: a second tap opens the editor with no dialog, even with the server gone
        server.stop();
        // Nulled so tearDown does not stop it a second time.
        server = null;
        tap(garden, 5, 4);
        assertEquals(FrameEditingActivity.class.getName(), next(garden).getComponent().getClassName());
        // The same dialog is still the latest, so the cached tap showed no new one.
        assertSame(download, dialog());
    }

    @Test
    public void aDownloadEndingAfterTheScreenReleasedTheDialogIsIgnored() throws Exception {
        // Binds a free port but answers nothing until the accept below, so the app's API request
        // blocks; try-with-resources closes the socket at the end.
        try (ServerSocket held = new ServerSocket(0)) {
            // the API call waits, unanswered, until the screen has released the dialog
            System.setProperty("image.api.url", "http://127.0.0.1:" + held.getLocalPort() + "/?type=%s&id=%d");
            BrowseFrameActivity garden = BrowseFlow.openGarden();
            Dialog before = dialog();
            tap(garden, 5, 4);
            TestSupport.idleUntil(() -> dialog() != before, 10000);
            ((DialogController) TestSupport.field(BrowseFrameActivity.class, "dialog").get(garden)).release();
            // accept hands over the app's pending connection only now, after release, so the
            // answer reaches a screen that no longer holds the dialog.
            try (Socket call = held.accept()) {
                // A 500 with an empty body ends the request as a failure, from which no activity
                // may start.
                call.getOutputStream().write("HTTP/1.1 500 Held\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            // Gives the failure callback 500 ms of looper time before checking that no activity
            // started.
            TestSupport.idleFor(500);
            assertNull(shadowOf(garden).peekNextStartedActivity());
        }
    }

    @Test
    public void failedDownloadsOfferDismissWhichOnlyClosesTheDialog() throws Exception {
        // the server answers the API but has no file: 404
        serve(false);
        BrowseFrameActivity garden = BrowseFlow.openGarden();
        TextView button = downloadFountain(garden);
        assertEquals(garden.getString(R.string.label_dismiss), button.getText().toString());
        button.performClick();
        assertFalse(dialog().isShowing());

        // no server at all: the API call itself fails
        server.stop();
        // With the server stopped its port refuses connections, so the second download fails at
        // the API call.
        server = null;
        // The dialog of the first failure is now the earlier one, so downloadFountain waits for a
        // new dialog.
        button = downloadFountain(garden);
        assertEquals(garden.getString(R.string.label_dismiss), button.getText().toString());
        button.performClick();
        assertFalse(dialog().isShowing());

        // Idles 300 ms so that any late callback of either failure would have started an activity
        // by now.
        TestSupport.idleFor(300);
        assertNull(shadowOf(garden).peekNextStartedActivity());
        assertEquals("", recorded(FOUNTAIN));
    }

    @Test
    public void emptyOrMalformedApiAnswerIsAFailedDownload() throws Exception {
        // the API answers 200 with an empty body, then with a body that is not JSON
        File folder = temp.newFolder();
        new File(folder, "api").mkdirs();
        Files.write(new File(folder, "api/1.png").toPath(), new byte[0]);
        Files.write(new File(folder, "api/2.png").toPath(), "<html>".getBytes("UTF-8"));
        server = ImageServer.start(folder, 0);
        BrowseFrameActivity garden = BrowseFlow.openGarden();
        for (int answer = 1; answer <= 2; answer++) {
            // The query holds the placeholders the app fills with type and id, and the path picks
            // which answer file is served.
            System.setProperty("image.api.url", "http://127.0.0.1:" + server.port() + "/api/" + answer + ".png?type=%s&id=%d");
            TextView button = downloadFountain(garden);
            assertEquals(garden.getString(R.string.label_dismiss), button.getText().toString());
            // Dismiss closes the dialog, so on the next pass this dialog is the earlier one and
            // the wait sees a new one.
            button.performClick();
        }
        assertEquals("", recorded(FOUNTAIN));
    }
}
