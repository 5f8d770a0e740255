package com.drabevik.photoframe.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.karumi.dexter.DexterActivity;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10, job 3: the Filter button. GPUImage needs OpenGL ES, which Robolectric lacks, so the
 * previews are followed up to the GPUImage call, which fails here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilterTest {

    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> failures = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        TestSupport.resetStatics();
    }

    @Test
    public void filterButtonWantsAChosenPhotoAndThenStartsItsPreviewsUpToGpuImage() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        FrameEditingActivity activity = EditorScreen.open();

        activity.findViewById(R.id.btnFilter).performClick();
        assertEquals(activity.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(failures.isEmpty());

        // a photo for the slot: tap the slot, Gallery, permission, pick it in the file picker
        ImageView slot = activity.findViewById(10);
        EditorScreen.tap(activity, slot, new float[] {slot.getWidth() / 2f, slot.getHeight() / 2f}, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNeutral).performClick();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity editor = shadowOf(activity);
        Robolectric.buildActivity(DexterActivity.class, editor.getNextStartedActivity()).setup();
        TestSupport.idleFor(100);
        ShadowActivity.IntentForResult request = editor.getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        photo();
        FilePickerActivity picker =
                Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        ListView list = picker.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        editor.receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.idleUntil(() -> showsBlue(slot), 10000);
        // showing the photo already starts its previews
        TestSupport.idleUntil(() -> failures.size() == 1, 10000);

        activity.findViewById(R.id.btnFilter).performClick();
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> failures.size() == 2, 10000);
        for (Throwable failure : failures) {
            assertTrue(failure.getMessage(), failure.getMessage().contains("OpenGL ES 2.0 is not supported"));
            assertEquals("jp.co.cyberagent.android.gpuimage.GPUImage", failure.getStackTrace()[0].getClassName());
            assertNotNull(frame(failure, "com.drabevik.photoframe.model.FilterTask", "loadFilteredImages"));
        }
    }

    /** A blue photo in the public Pictures folder, which the file picker lists. */
    private static void photo() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        TestSupport.useStorageAboveDcim();
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "blue.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean showsBlue(ImageView slot) {
        Bitmap shown = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.BLUE;
    }

    private static StackTraceElement frame(Throwable failure, String cls, String method) {
        for (StackTraceElement element : failure.getStackTrace()) {
            if (element.getClassName().equals(cls) && element.getMethodName().equals(method)) {
                return element;
            }
        }
        return null;
    }
}
