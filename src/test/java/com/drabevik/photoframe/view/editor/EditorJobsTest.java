/*
 * Runs the frame editor's main jobs end to end on a 360 x 640 dp xxhdpi screen: fitting a frame
 * and its hole slots, switching frames from the strip, putting a photo in a slot from the gallery
 * or a camera app, moving and pinching that photo, saving the result, and handling a storage
 * permission denied for good. Each test opens an editor through TestSupport, acts with clicks,
 * touches and activity results, and waits with idleUntil for the asynchronous work. Slots are
 * found by view id: hole views have ids 1, 2 and so on, and each hole's image view has ten times
 * that id. Photos are solid PHOTO-coloured pictures, so pixel checks can find them in slots and in
 * saved files.
 */
package com.drabevik.photoframe.view.editor;

import static com.drabevik.photoframe.TestSupport.answerPermission;
import static com.drabevik.photoframe.TestSupport.collectionFrame;
import static com.drabevik.photoframe.TestSupport.dialogTitle;
import static com.drabevik.photoframe.TestSupport.importJson;
import static com.drabevik.photoframe.TestSupport.installActivity;
import static com.drabevik.photoframe.TestSupport.openEditor;
import static com.drabevik.photoframe.TestSupport.openEditorOnLawn;
import static com.drabevik.photoframe.TestSupport.pickFromGallery;
import static com.drabevik.photoframe.TestSupport.picture;
import static com.drabevik.photoframe.TestSupport.showsColour;
import static com.drabevik.photoframe.TestSupport.solid;
import static com.drabevik.photoframe.TestSupport.tap;
import static com.drabevik.photoframe.TestSupport.tapItem;
import static com.drabevik.photoframe.TestSupport.touch;
import static com.drabevik.photoframe.TestSupport.worksFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.util.DisplayState;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor's jobs: frame and slots, frame list, photos from gallery or camera, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorJobsTest {

    /**
     * The solid blue, (30, 60, 200), that photos are filled with and that pixel checks compare
     * against.
     */
    private static final int PHOTO = Color.rgb(30, 60, 200);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.useStorageAboveDcim();
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void twoHoleFrameIsFittedWithOneSlotPerHole() throws Exception {
        FrameEditingActivity editor = openEditor(collectionFrame(102, "twin_beds_portrait_two_holes.png"));
        FrameEditorView view = (FrameEditorView) editor.editorView;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());

        // the 600 x 900 frame fills the canvas as far as its shape allows
        View box = (View) view.stickerView.getParent();
        int w = view.stickerView.getWidth();
        int h = view.stickerView.getHeight();
        // The canvas keeps the frame's 600 : 900 shape within 0.01. A width close to the box's and
        // a height no larger than the box's mean the width limits the fit.
        assertEquals(600.0 / 900, (double) w / h, 0.01);
        assertTrue(w + "x" + h, w <= box.getWidth() && w > box.getWidth() * 0.9 && h <= box.getHeight());
        assertEquals(w, view.foregroundView.getWidth());
        assertNotNull(((BitmapDrawable) view.foregroundView.getDrawable()).getBitmap());

        // the frame bitmap's holes, (48,48)-(551,431) and (48,468)-(551,851), scaled to the view
        double s = w / 600.0;
        int[][] holes = {{48, 48, 552, 432}, {48, 468, 552, 852}};
        for (int slot = 1; slot <= 2; slot++) {
            View v = view.stickerView.findViewById(slot);
            int[] at = {v.getLeft(), v.getTop(), v.getRight(), v.getBottom()};
            for (int i = 0; i < 4; i++) {
                assertEquals("slot " + slot + " " + Arrays.toString(at), holes[slot - 1][i] * s, at[i], 3);
            }
            // Each hole view at id n has an image view at id 10n, and there is no third hole.
            assertNotNull(view.stickerView.findViewById(slot * 10));
        }
        assertNull(view.stickerView.findViewById(3));
    }

    @Test
    public void frameButtonListsSiblingsLoadsOneAsksAdForLockedRestartsForOtherShape() throws Exception {
        importJson(AppUtil.readAssetJson(app));
        FrameEditingActivity editor = openEditorOnLawn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery(editor, picture("lawn.png", PHOTO), PHOTO);
        RecyclerView list = TestSupport.frameStrip(editor);

        // collections 101..105 of category 1, in that order; 104 is locked
        tapItem(list, 3);
        // Index 3 is collection 104, so the locked frame asks for an ad and is only recorded as
        // lastFrame.
        assertEquals(app.getString(R.string.label_watch_ad), dialogTitle(ShadowDialog.getLatestDialog()));
        assertEquals(104, DisplayState.lastFrame.getId());

        tapItem(list, 1);
        // Index 1, collection 102, loads into this same activity: the wait is for its second image
        // view, id 20, and the activity does not finish.
        TestSupport.idleUntil(() -> editor.findViewById(20) != null, 10000);
        assertEquals(102, DisplayState.selectedFrame.getId());
        assertFalse(editor.isFinishing());
        // the new frame's slot 10 is empty: Filter has no photo to preview
        editor.findViewById(R.id.btnFilter).performClick();
        assertEquals(app.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());

        // Index 2, collection 103, makes the editor finish and start itself again; the new
        // activity built from that intent must take landscape orientation with slot 10 in place.
        tapItem(list, 2);
        TestSupport.idleUntil(editor::isFinishing, 10000);
        Intent restart = shadowOf(editor).getNextStartedActivity();
        assertEquals(FrameEditingActivity.class.getName(), restart.getComponent().getClassName());
        FrameEditingActivity landscape = Robolectric.buildActivity(FrameEditingActivity.class, restart).setup().get();
        TestSupport.idleUntil(() -> landscape.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && landscape.findViewById(10) != null, 10000);
        assertEquals(103, DisplayState.selectedFrame.getId());
    }

    @Test
    public void galleryPhotoGoesIntoTheTappedSlotThroughTheFileProvider() throws Exception {
        FrameEditingActivity editor = openEditorOnLawn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery(editor, picture("garden.png", PHOTO), PHOTO);

        // imageMap is keyed by image view id, 10 for the first hole; the photo's URI must be a
        // content URI under the app's provider authority.
        Uri uri = ((FrameEditorView) editor.editorView).imageMap.get(10).getUri();
        assertEquals("content", uri.getScheme());
        assertEquals("com.rsnapp.garden_frame_photo.provider", uri.getAuthority());
    }

    @Test
    public void cameraWritesToAFileProviderUriAndThePhotoGoesIntoTheSlot() throws Exception {
        FrameEditingActivity editor = openEditorOnLawn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a camera activity for ACTION_IMAGE_CAPTURE in the DEFAULT category so the
        // capture intent resolves to it.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        installActivity(camera, capture);

        // A tap on the slot shows the source dialog, and its negative button starts the camera
        // request.
        tap(editor, editor.findViewById(10));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.rsnapp.garden_frame_photo.provider", output.getAuthority());

        // the camera app's part: write the photo to the given URI and answer OK
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            solid(400, 600, PHOTO).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the editor has to read the photo from the URI it
        // handed out.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        ImageView slot = editor.findViewById(10);
        TestSupport.idleUntil(() -> showsColour(slot, PHOTO), 10000);
        assertEquals(output, ((FrameEditorView) editor.editorView).imageMap.get(10).getUri());
    }

    @Test
    public void dragMovesAndPinchScalesThePhotoInItsSlot() throws Exception {
        FrameEditingActivity editor = openEditorOnLawn();
        ImageView slot = editor.findViewById(10);
        float cx = slot.getWidth() / 2f;
        float cy = slot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();

        // All four events share downTime t, and the finger moves (40, 30) in two steps.
        touch(editor, slot, t, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(editor, slot, t, t + 20, MotionEvent.ACTION_MOVE, cx + 20, cy + 15);
        touch(editor, slot, t, t + 40, MotionEvent.ACTION_MOVE, cx + 40, cy + 30);
        touch(editor, slot, t, t + 60, MotionEvent.ACTION_UP, cx + 40, cy + 30);
        float[] m = values(slot.getImageMatrix());
        // The translation must equal the whole drag, which needs the matrix to start with no
        // translation. A tap on a slot opens a dialog, and none may be showing after the drag.
        assertEquals(40, m[Matrix.MTRANS_X], 0.5);
        assertEquals(30, m[Matrix.MTRANS_Y], 0.5);
        assertNull("a drag is no tap", ShadowDialog.getLatestDialog());

        t += 1000;
        // Pointer index 1 shifted into the action marks the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(editor, slot, t, t, MotionEvent.ACTION_DOWN, cx - 300, cy);
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : i == 9 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            // The fingers start 600 px apart and each moves 20 px outward per step, reaching 960
            // px apart at i = 9: a 1.6 times spread, checked loosely as more than 1.2 and equal on
            // both axes.
            touch(editor, slot, t, t + 20 * i, action, cx - 300 - 20 * i, cy, cx + 300 + 20 * i, cy);
        }
        // After the second finger lifts, the first goes up where it last was.
        touch(editor, slot, t, t + 200, MotionEvent.ACTION_UP, cx - 480, cy);
        m = values(slot.getImageMatrix());
        assertTrue("scale " + m[Matrix.MSCALE_X], m[Matrix.MSCALE_X] > 1.2f);
        assertEquals(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], 0.001);
    }

    @Test
    public void saveWritesFrameAndPhotoToDcimAndOpensShare() throws Exception {
        FrameEditingActivity editor = openEditorOnLawn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickFromGallery(editor, picture("p.png", PHOTO), PHOTO);

        // The saved file is named by the save's time in milliseconds, so that number must be at
        // least this value.
        long before = System.currentTimeMillis();
        editor.findViewById(R.id.btnSaveImage).performClick();
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("_image_location_"));
        assertEquals(worksFolder(), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("\\d{13}\\.jpg"));
        assertTrue(Long.parseLong(saved.getName().substring(0, 13)) >= before);

        // the frame's border at the top-left corner; the photo, unmoved, from the slot's top-left
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is as wide as the canvas, so canvas coordinates serve directly as image
        // pixels below.
        assertEquals(editor.editorView.getStickerView().getWidth(), image.getWidth());
        Bitmap frame = BitmapFactory.decodeStream(app.getAssets().open("frames/lawn_portrait_one_hole.png"));
        // Frame pixel (10, 10) of the 600 x 900 asset is scaled to the image with integer
        // division: a width of 1020 gives x = 17.
        assertClose(frame.getPixel(10, 10), image.getPixel(image.getWidth() * 10 / 600, image.getHeight() * 10 / 900));
        View slot = editor.findViewById(1);
        assertClose(PHOTO, image.getPixel(slot.getLeft() + 40, slot.getTop() + 40));

        // The share screen built from that intent must load the saved file into its preview.
        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ImageView preview = shown.findViewById(R.id.preview);
        TestSupport.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void permanentlyDeniedStorageShowsSettingsDialog() throws Exception {
        FrameEditingActivity editor = openEditorOnLawn();
        // Save with no permission granted, so the request goes to the system.
        editor.findViewById(R.id.btnSaveImage).performClick();

        // answer Dexter's system request with a denial (no rationale, so it counts as permanent)
        answerPermission(editor, PackageManager.PERMISSION_DENIED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_app_settings), dialogTitle(dialog));
        dialog.findViewById(R.id.btnNeutral).performClick();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        // The settings intent points at this app's package.
        assertEquals("package:com.rsnapp.garden_frame_photo", settings.getDataString());
        File dir = worksFolder();
        // Nothing was saved: the works folder is missing or empty.
        assertTrue(!dir.exists() || dir.list().length == 0);
    }

    private static float[] values(Matrix matrix) {
        // getValues fills all nine entries, which callers read through Matrix's index constants
        // such as MSCALE_X and MTRANS_X.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Equal colours but for JPEG's loss. */
    private static void assertClose(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha; the check fails at
        // 30 or more. PHOTO against (33, 58, 205) gives 3 + 2 + 5 = 10 and passes.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 30);
    }
}
