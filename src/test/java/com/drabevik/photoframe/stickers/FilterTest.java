/*
 * Walks the editor's Filter button through its states. With no photo in the slot it only shows a
 * toast. After a two-colour photo is picked from the gallery, it shows 51 previews whose names and
 * bitmaps match FilterTask's list. Tapping two filters then replaces the slot's bitmap each time.
 * A default uncaught exception handler collects throwables from any thread, so failures on
 * background render threads fail the test at its end. tearDown restores the earlier handler.
 */
package com.drabevik.photoframe.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.model.FilterTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Filter button, its strip of previews and a tapped filter in the slot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilterTest {

    /**
     * Saved when the test instance is built, so that tearDown can put it back.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Written from whichever thread throws, so a copy-on-write list is used.
     */
    private final List<Throwable> failures = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        TestSupport.resetStatics();
    }

    @Test
    public void filterButtonWantsAChosenPhotoThenShowsItsPreviewsAndATappedFilterFillsTheSlot() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        FrameEditingActivity activity = TestSupport.openEditorOnLawn();

        activity.findViewById(R.id.btnFilter).performClick();
        // No photo has been chosen yet, so the button only shows a toast.
        assertEquals(activity.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());

        // a 320 x 480 photo, red in its top quarter and blue below, into the slot through the gallery
        Bitmap photo = TestSupport.solid(320, 480, Color.BLUE);
        // Rows 0..119 are painted red, the top quarter of the 480 rows.
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 320; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = TestSupport.writeImage(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "two.png"), photo);
        TestSupport.useStorageAboveDcim();
        // The gallery pick needs read access to external storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.pickFromGallery(activity, file, Color.BLUE);

        RecyclerView strip = activity.findViewById(R.id.listFrame);
        // Clicks again on each poll until the strip is visible with all 51 items, one per
        // FILTER_NAMES entry.
        TestSupport.idleUntil(() -> {
            activity.findViewById(R.id.btnFilter).performClick();
            return strip.getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 51;
        }, 15000);
        List<Frame> previews = ((FilterTask) TestSupport.field(FrameEditingActivity.class, "filterTask").get(activity))
                .getFilterList();
        for (int i = 0; i < 51; i++) {
            View item = TestSupport.itemView(strip, i);
            assertEquals(FilterTask.FILTER_NAMES[i], ((TextView) item.findViewById(R.id.labelFilterName)).getText());
            assertEquals(FilterTask.FILTER_NAMES[i], previews.get(i).getName());
            ImageView preview = item.findViewById(R.id.preview);
            TestSupport.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 5000);
            Bitmap bitmap = previews.get(i).getBitmap();
            // Previews are 256 x 384: the photo scaled by 0.8 (320 × 0.8 and 480 × 0.8), keeping
            // its 2:3 shape.
            assertEquals(256, bitmap.getWidth());
            assertEquals(384, bitmap.getHeight());
            // y = 40 falls in the red band, which ends at row 96 of 384, and y = 300 falls in
            // blue. The exact colours are required for every slot.
            assertEquals(Color.RED, bitmap.getPixel(128, 40));
            assertEquals(Color.BLUE, bitmap.getPixel(128, 300));
        }

        ImageView slot = activity.findViewById(10);
        for (String name : new String[] {"Invert", "B&W"}) {
            Bitmap old = ((BitmapDrawable) slot.getDrawable()).getBitmap();
            // Taps by the index found from the name, so the tap follows FILTER_NAMES order.
            TestSupport.tapItem(strip, Arrays.asList(FilterTask.FILTER_NAMES).indexOf(name));
            // Waits until a different bitmap object has replaced the one shown before the tap.
            TestSupport.idleUntil(() -> slot.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) slot.getDrawable()).getBitmap() != old, 10000);
            Bitmap now = ((BitmapDrawable) slot.getDrawable()).getBitmap();
            // Red near the top edge and blue at the centre show the slot still holds the photo's
            // layout after filtering.
            assertEquals(Color.RED, now.getPixel(now.getWidth() / 2, 5));
            assertEquals(Color.BLUE, now.getPixel(now.getWidth() / 2, now.getHeight() / 2));
        }
        // Any throwable caught on any thread during the test fails it here, listed in the message.
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
