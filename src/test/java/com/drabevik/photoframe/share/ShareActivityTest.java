package com.drabevik.photoframe.share;

import static com.drabevik.photoframe.TestSupport.clickFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareActivityTest {

    /**
     * The FileProvider authority that the shared content uri must carry.
     */
    private static final String PROVIDER = "com.rsnapp.garden_frame_photo.provider";
    private File image;

    @Before
    public void setUp() throws Exception {
        // Storage is prepared before saveWork writes the image that every test opens.
        TestSupport.useStorageAboveDcim();
        image = TestSupport.saveWork(1000L);
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private ShareActivity share(boolean downloadEnabled) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("_image_location_", image.getAbsolutePath())
                .putExtra("_enable_download_", downloadEnabled);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void install(String pkg) throws Exception {
        // The activity name only serves to give the package a resolvable ACTION_SEND target.
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        TestSupport.installActivity(component, filter);
    }

    @Test
    public void previewsAndSharesThroughTheFileProvider() throws Exception {
        ShareActivity activity = share(true);
        ImageView preview = activity.findViewById(R.id.preview);
        TestSupport.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 10000);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The saved work is green, which is checked at its centre pixel.
        assertTrue(Color.green(centre) > 200 && Color.red(centre) < 50);
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());

        install("com.whatsapp");
        Intent sent = clickFor(activity, R.id.btnWhatsapp);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.parse("content://" + PROVIDER + "/saved_images/1000.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent chooser = clickFor(activity, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The general share button wraps an intent with no package in a chooser.
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // No toast appears, because the targeted app was installed.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void missingAppGetsToastThenChooserAndFacebookFallsBackToLite() throws Exception {
        ShareActivity activity = share(true);
        // Nothing is installed for this button, so the click gives a toast and a chooser instead.
        Intent chooser = clickFor(activity, R.id.btnInstagram);
        assertEquals("App not installed, choose another app", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        install("com.facebook.lite");
        // Only the lite package is installed, and the button targets it. The toast count staying
        // at 1 shows this fallback needed no second toast.
        assertEquals("com.facebook.lite", clickFor(activity, R.id.btnFacebook).getPackage());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadCopiesToDownloadsOnlyWhenEnabled() throws IOException {
        assertEquals(View.GONE, share(false).findViewById(R.id.btnDownload).getVisibility());

        ShareActivity activity = share(true);
        activity.findViewById(R.id.btnDownload).performClick();
        // Waits for the toast, then compares the two files byte for byte. The copy in Downloads
        // keeps both the file's name and its contents.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, 10000);
        assertEquals("Image saved to downloads folder", ShadowToast.getTextOfLatestToast());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1000.jpg");
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
    }

}
