/*
 * Drives one sticker through its life on the editor's canvas, on a 360 x 640 dp xxhdpi screen. The
 * pick-sticker button opens the sticker sheet, a row of its grid is clicked, and the test then
 * works the sticker with raw touch events. Every gesture is built by TestSupport's tap and touch
 * helpers at points that stickerPoint reads off the sticker, so positions follow the sticker as it
 * moves and grows. The checks run in a fixed order, because each step starts from the sticker as
 * the previous step left it: selected, moved, flipped, scaled, left as it is, then deleted.
 */
package com.drabevik.photoframe.stickers;

import static com.drabevik.photoframe.TestSupport.stickerPoint;
import static com.drabevik.photoframe.TestSupport.tap;
import static com.drabevik.photoframe.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.dialog.StickerSheetDialog;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stickers from the sheet on the editor's canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StickerTest {

    /**
     * Runs after the test whatever its result, so TestSupport can reset static state before the
     * next test opens another editor.
     */
    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void stickerFromTheSheetIsAddedDraggedFlippedScaledAndDeletedByItsIcons() throws Exception {
        FrameEditingActivity activity = TestSupport.openEditorOnLawn();
        StickerView canvas = activity.findViewById(R.id.sticker_view);

        activity.findViewById(R.id.btnPickSticker).performClick();
        TestSupport.idleFor(300);
        StickerSheetDialog sheet = (StickerSheetDialog)
                activity.getSupportFragmentManager().findFragmentByTag("_tag_sticker_bottom_nav_");
        RecyclerView grid = sheet.getDialog().findViewById(R.id.listStickers);
        String[] files = activity.getAssets().list("stickers");
        // Waits up to 5 s until the grid has one child per file in assets/stickers; a RecyclerView
        // holds only the rows it has laid out, so this also needs every row to fit on the screen
        // at once.
        TestSupport.idleUntil(() -> grid.getChildCount() == files.length, 5000);

        // Child 1 is the second row; the bitmap check below ties it to files[1], the second name
        // the asset list returns.
        grid.getChildAt(1).findViewById(R.id.container).performClick();
        TestSupport.idleFor(300);
        assertFalse(sheet.isAdded());
        assertEquals(1, canvas.a.size());
        Sticker sticker = canvas.a.get(0);
        assertTrue(sticker instanceof DrawableSticker);
        assertSame(sticker, canvas.r);
        assertTrue(((BitmapDrawable) sticker.a()).getBitmap().sameAs(
                BitmapFactory.decodeStream(activity.getAssets().open("stickers/" + files[1]))));

        // a touch beside it drops the selection; dragging it by its middle selects it again
        long t = SystemClock.uptimeMillis();
        tap(activity, canvas, t, 2, 2);
        assertNull(canvas.r);
        float[] centre = stickerPoint(sticker, 4);
        // The three events share downTime t + 100, so they form one gesture; the finger ends 60 px
        // right of and 40 px below where it started.
        touch(activity, canvas, t + 100, t + 100, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(activity, canvas, t + 100, t + 120, MotionEvent.ACTION_MOVE, centre[0] + 60, centre[1] + 40);
        touch(activity, canvas, t + 100, t + 140, MotionEvent.ACTION_UP, centre[0] + 60, centre[1] + 40);
        assertSame(sticker, canvas.r);
        // Point 4 is read again: a centre of, say, (540, 800) before the drag must now be (600,
        // 840), within half a pixel.
        float[] moved = stickerPoint(sticker, 4);
        assertEquals(centre[0] + 60, moved[0], 0.5f);
        assertEquals(centre[1] + 40, moved[1], 0.5f);

        // flip icon (right-top)
        tap(activity, canvas, t + 500, stickerPoint(sticker, 1));
        assertTrue(sticker.h);

        // scale icon (right-bottom): dragged outwards to 1.5 times the distance from the centre
        float[] corner = stickerPoint(sticker, 3);
        // The x distance between points 0 and 1 gives the width, measured the same way before and
        // after the scale.
        float width = stickerPoint(sticker, 1)[0] - stickerPoint(sticker, 0)[0];
        touch(activity, canvas, t + 1000, t + 1000, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // out lies on the ray from the centre through the corner, at 1.5 times the distance.
        // Centre (600, 840) and corner (700, 940) give (750, 990), so a width of 200 px should
        // grow to 300 px, within 1 px.
        float[] out = {moved[0] + 1.5f * (corner[0] - moved[0]), moved[1] + 1.5f * (corner[1] - moved[1])};
        touch(activity, canvas, t + 1000, t + 1020, MotionEvent.ACTION_MOVE, out[0], out[1]);
        touch(activity, canvas, t + 1000, t + 1040, MotionEvent.ACTION_UP, out[0], out[1]);
        assertEquals(1.5f * width, stickerPoint(sticker, 1)[0] - stickerPoint(sticker, 0)[0], 1f);

        // check icon (left-bottom): a drawable sticker stays as it is
        float[] before = stickerPoint(sticker, 0);
        tap(activity, canvas, t + 1500, stickerPoint(sticker, 2));
        assertEquals(Arrays.asList(sticker), canvas.a);
        // Arrays.equals demands exactly the same floats, so the check icon must not move the
        // sticker at all.
        assertTrue(Arrays.equals(before, stickerPoint(sticker, 0)));

        // delete icon (left-top)
        tap(activity, canvas, t + 2000, stickerPoint(sticker, 0));
        assertTrue(canvas.a.isEmpty());
        assertNull(canvas.r);
    }
}
