package com.drabevik.photoframe.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.rsnapp.garden_frame_photo.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        FrameEditingActivity activity = TestSupport.openEditorOnLawn();

        activity.findViewById(R.id.btnFilter).performClick();
        assertEquals(activity.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(failures.isEmpty());

        // a photo for the slot: tap the slot, Gallery, the permission, pick it in the file picker
        TestSupport.useStorageAboveDcim();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.pickFromGallery(activity, TestSupport.picture("blue.png", Color.BLUE), Color.BLUE);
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

    private static StackTraceElement frame(Throwable failure, String cls, String method) {
        for (StackTraceElement element : failure.getStackTrace()) {
            if (element.getClassName().equals(cls) && element.getMethodName().equals(method)) {
                return element;
            }
        }
        return null;
    }
}
