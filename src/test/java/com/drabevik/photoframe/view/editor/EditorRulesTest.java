/*
 * Robolectric tests check two things: how ZoneUpdateTask turns fully transparent holes in a frame
 * bitmap into zone indices, view rectangles and sticker slots, and that the editor asks for
 * portrait only when a frame is taller than wide. Each zone test builds a frame with frameBitmap,
 * runs the task on the editor and reads the results from the static TransparentZoneHolder.zones
 * and DisplayState.cropRects. The orientation test serves frame images from a local ImageServer
 * and waits for the activity to request an orientation.
 */
package com.drabevik.photoframe.view.editor;

import static com.drabevik.photoframe.TestSupport.frameBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;
import com.drabevik.photoframe.util.DisplayState;
import imageserver.ImageServer;
import java.io.File;
import java.util.Arrays;
import org.java.jniwrapper.TransparentZoneHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under the editor: zone mapping, the zone finder, the orientation rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorRulesTest {

    @After
    public void tearDown() {
        // Zones and crop rectangles live in statics, so they are reset here or one test's results
        // would leak into the next.
        TestSupport.resetStatics();
    }

    @Test
    public void zoneIndicesMapToViewRectanglesByTheBitmapToViewRatio() {
        FrameEditorView editor = editorOnLawn();
        // ZoneUpdateTask's worked example: 1000 px bitmap in a 500 px view, hole (150,20)-(450,60)
        Bitmap bitmap = frameBitmap(1000, 100, new int[] {150, 20, 450, 60});
        // The task takes the view width from the sticker view's layout params, so setting it here
        // picks the bitmap-to-view ratio.
        editor.stickerView.getLayoutParams().width = 500;
        new ZoneUpdateTask(editor, bitmap).run();
        // A zone index is y times the bitmap width plus x: 20 * 1000 + 150 = 20150, and 60 * 1000
        // + 450 = 60450.
        assertEquals(20150, TransparentZoneHolder.zones.get(0).getUpperLeftIndex());
        assertEquals(60450, TransparentZoneHolder.zones.get(0).getBottomRightIndex());
        // At ratio 1000 / 500 = 2 the hole becomes (75,10)-(225,30), and the expected rectangle is
        // one view pixel wider on every side.
        assertEquals(Arrays.asList(new Rect(74, 9, 226, 31)), DisplayState.cropRects);
        FrameLayout.LayoutParams slot = (FrameLayout.LayoutParams) editor.stickerView.findViewById(1).getLayoutParams();
        // The slot's margins are the rectangle's left and top; its size is 226 - 74 = 152 by 31 -
        // 9 = 22.
        assertEquals(Arrays.asList(74, 9, 152, 22), Arrays.asList(slot.leftMargin, slot.topMargin, slot.width, slot.height));

        // the same bitmap in a 2000 px view (ratio 0.5) doubles the coordinates
        editor.stickerView.getLayoutParams().width = 2000;
        new ZoneUpdateTask(editor, bitmap).run();
        // At ratio 0.5, (150,20)-(450,60) doubles to (300,40)-(900,120) and widens by one to
        // (299,39)-(901,121).
        assertEquals(Arrays.asList(new Rect(299, 39, 901, 121)), DisplayState.cropRects);
    }

    @Test
    public void zoneFinderGivesOneSlotPerHoleAndNoneWithoutHoles() {
        FrameEditorView editor = editorOnLawn();
        editor.stickerView.getLayoutParams().width = 200;
        // The bitmap and view are both 200 px wide, so the ratio is 1 and each rectangle is its
        // hole widened by one pixel.
        new ZoneUpdateTask(editor, frameBitmap(200, 100, new int[] {10, 10, 49, 29}, new int[] {120, 50, 179, 89})).run();
        assertEquals(2, TransparentZoneHolder.zones.size());
        // The second hole's upper left (120,50) gives 50 * 200 + 120 = 10120.
        assertEquals(50 * 200 + 120, TransparentZoneHolder.zones.get(1).getUpperLeftIndex());
        assertEquals(89 * 200 + 179, TransparentZoneHolder.zones.get(1).getBottomRightIndex());
        assertEquals(Arrays.asList(new Rect(9, 9, 50, 30), new Rect(119, 49, 180, 90)), DisplayState.cropRects);
        assertNotNull(editor.stickerView.findViewById(20));

        // half-transparent pixels are no hole: no zone, and the old slots go
        Bitmap none = frameBitmap(200, 100);
        // Alpha 1 is not fully transparent, so this row must not count as a hole.
        for (int x = 10; x < 50; x++) {
            none.setPixel(x, 10, Color.argb(1, 0, 0, 0));
        }
        new ZoneUpdateTask(editor, none).run();
        assertEquals(0, TransparentZoneHolder.zones.size());
        assertEquals(0, DisplayState.cropRects.size());
        // A run that finds no zones must also remove the slots left by the previous run.
        assertNull(editor.stickerView.findViewById(1));
        assertNull(editor.stickerView.findViewById(20));
    }

    @Test
    public void onlyAStrictlyTallerFrameIsPortrait() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server");
        ImageServer server = ImageServer.start(folder, 0);
        try {
            // 600x800 is taller, so portrait; the square 800x800 and the wider 800x600 both give
            // landscape.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientationFor(server, folder, 600, 800));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationFor(server, folder, 800, 800));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationFor(server, folder, 800, 600));
        } finally {
            server.stop();
        }
    }

    private static FrameEditorView editorOnLawn() {
        return (FrameEditorView) TestSupport.openEditorOnLawn().editorView;
    }

    /**
     * Opens the editor on a downloaded frame of the given size (one hole), served from 127.0.0.1,
     * and returns the orientation the editor asks for.
     */
    private static int orientationFor(ImageServer server, File folder, int width, int height) throws Exception {
        // Joining width, "0" and height, e.g. "6000800", gives each size its own file name and
        // frame id.
        String name = width + "0" + height;
        TestSupport.writeImage(new File(folder, "frames/" + name + ".png"),
                frameBitmap(width, height, new int[] {50, 50, width - 50, height - 50}));
        Frame frame = new Frame();
        frame.setId(Integer.parseInt(name));
        frame.setCategoryId(1);
        frame.setImageUrl("http://127.0.0.1:" + server.port() + "/frames/" + name + ".png");
        frame.setSettings(new SettingsEntity());
        frame.setType(Frame.TYPE_FRAME);
        FrameEditingActivity activity = TestSupport.openEditor(frame);
        // the editor asks for the frame's orientation once Glide has delivered the frame's bitmap
        int shape = width < height ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        TestSupport.idleUntil(() -> activity.getRequestedOrientation() == shape, 10000);
        return activity.getRequestedOrientation();
    }
}
