package com.drabevik.photoframe.view.editor;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.model.JsonParseTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;
import com.drabevik.photoframe.util.AppUtil;
import com.drabevik.photoframe.util.DisplayState;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.karumi.dexter.DexterActivity;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.FileOutputStream;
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

/** Issue 9, the editor's jobs: frame and slots, frame list, photos from gallery or camera, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorJobsTest {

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
        FrameEditingActivity editor = open(collection(102, "twin_beds_portrait_two_holes.png"));
        FrameEditorView view = (FrameEditorView) editor.editorView;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());

        // the 600 x 900 frame fills the canvas as far as its shape allows
        View box = (View) view.stickerView.getParent();
        int w = view.stickerView.getWidth();
        int h = view.stickerView.getHeight();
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
            assertNotNull(view.stickerView.findViewById(slot * 10));
        }
        assertNull(view.stickerView.findViewById(3));
    }

    @Test
    public void frameButtonListsSiblingsLoadsOneAsksAdForLockedRestartsForOtherShape() throws Exception {
        fillDatabase();
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        RecyclerView list = editor.findViewById(R.id.listFrame);
        TestSupport.idleUntil(() -> {
            editor.findViewById(R.id.btnFrame).performClick();
            return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 5;
        }, 10000);

        // collections 101..105 of category 1, in that order; 104 is locked
        clickListItem(editor, list, 3);
        assertEquals(app.getString(R.string.label_watch_ad), title(ShadowDialog.getLatestDialog()));
        assertEquals(104, DisplayState.lastFrame.getId());

        clickListItem(editor, list, 1);
        TestSupport.idleUntil(() -> editor.findViewById(20) != null, 10000);
        assertEquals(102, DisplayState.selectedFrame.getId());
        assertFalse(editor.isFinishing());

        clickListItem(editor, list, 2);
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
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickFromGallery(editor, photo("garden.png"));

        Uri uri = ((FrameEditorView) editor.editorView).imageMap.get(10).getUri();
        assertEquals("content", uri.getScheme());
        assertEquals("com.rsnapp.garden_frame_photo.provider", uri.getAuthority());
    }

    @Test
    public void cameraWritesToAFileProviderUriAndThePhotoGoesIntoTheSlot() throws Exception {
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        tap(editor, editor.findViewById(10));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.rsnapp.garden_frame_photo.provider", output.getAuthority());

        // the camera app's part: write the photo to the given URI and answer OK
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            solid().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        ImageView slot = editor.findViewById(10);
        TestSupport.idleUntil(() -> showsPhoto(slot), 10000);
        assertEquals(output, ((FrameEditorView) editor.editorView).imageMap.get(10).getUri());
    }

    @Test
    public void dragMovesAndPinchScalesThePhotoInItsSlot() throws Exception {
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        ImageView slot = editor.findViewById(10);
        float cx = slot.getWidth() / 2f;
        float cy = slot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();

        touch(editor, slot, t, t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(editor, slot, t, t + 20, MotionEvent.ACTION_MOVE, cx + 20, cy + 15);
        touch(editor, slot, t, t + 40, MotionEvent.ACTION_MOVE, cx + 40, cy + 30);
        touch(editor, slot, t, t + 60, MotionEvent.ACTION_UP, cx + 40, cy + 30);
        float[] m = values(slot.getImageMatrix());
        assertEquals(40, m[Matrix.MTRANS_X], 0.5);
        assertEquals(30, m[Matrix.MTRANS_Y], 0.5);
        assertNull("a drag is no tap", ShadowDialog.getLatestDialog());

        t += 1000;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(editor, slot, t, t, MotionEvent.ACTION_DOWN, cx - 300, cy);
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : i == 9 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            touch(editor, slot, t, t + 20 * i, action, cx - 300 - 20 * i, cy, cx + 300 + 20 * i, cy);
        }
        touch(editor, slot, t, t + 200, MotionEvent.ACTION_UP, cx - 480, cy);
        m = values(slot.getImageMatrix());
        assertTrue("scale " + m[Matrix.MSCALE_X], m[Matrix.MSCALE_X] > 1.2f);
        assertEquals(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], 0.001);
    }

    @Test
    public void saveWritesFrameAndPhotoToDcimAndOpensShare() throws Exception {
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickFromGallery(editor, photo("p.png"));

        long before = System.currentTimeMillis();
        editor.findViewById(R.id.btnSaveImage).performClick();
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("_image_location_"));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Garden Photo Frame");
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("\\d{13}\\.jpg"));
        assertTrue(Long.parseLong(saved.getName().substring(0, 13)) >= before);

        // the frame's border at the top-left corner; the photo, unmoved, from the slot's top-left
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(editor.editorView.getContentItemCount().getWidth(), image.getWidth());
        Bitmap frame = BitmapFactory.decodeStream(app.getAssets().open("frames/lawn_portrait_one_hole.png"));
        assertClose(frame.getPixel(10, 10), image.getPixel(image.getWidth() * 10 / 600, image.getHeight() * 10 / 900));
        View slot = editor.findViewById(1);
        assertClose(PHOTO, image.getPixel(slot.getLeft() + 40, slot.getTop() + 40));

        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ImageView preview = shown.findViewById(R.id.preview);
        TestSupport.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void permanentlyDeniedStorageShowsSettingsDialog() throws Exception {
        FrameEditingActivity editor = open(collection(101, "lawn_portrait_one_hole.png"));
        editor.findViewById(R.id.btnSaveImage).performClick();

        // answer Dexter's system request with a denial (no rationale, so it counts as permanent)
        Intent dexterIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        int code = shadowOf(dexter).getLastRequestedPermission().requestCode;
        dexter.onRequestPermissionsResult(code, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_app_settings), title(dialog));
        dialog.findViewById(R.id.btnNeutral).performClick();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals("package:com.rsnapp.garden_frame_photo", settings.getDataString());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Garden Photo Frame");
        assertTrue(!dir.exists() || dir.list().length == 0);
    }

    /** A collection frame as FrameTask builds it from the bundled JSON. */
    static Frame collection(int id, String file) {
        Frame frame = new Frame();
        frame.setPrimaryId(id);
        frame.setId(id);
        frame.setCategoryId(1);
        frame.setImageUrl("assets://frames/" + file);
        frame.setSettings(new SettingsEntity());
        frame.setEditable(true);
        frame.setType(Frame.TYPE_FRAME);
        return frame;
    }

    /** Opens the editor as BrowseFrameActivity does and waits for the first photo slot. */
    static FrameEditingActivity open(Frame frame) {
        DisplayState.selectedFrame = frame;
        FrameEditingActivity editor = Robolectric.buildActivity(FrameEditingActivity.class).setup().get();
        TestSupport.idleUntil(() -> editor.findViewById(10) != null, 15000);
        return editor;
    }

    private void fillDatabase() throws Exception {
        boolean[] done = {false};
        JsonParseTask parser = new JsonParseTask(new Handler(Looper.getMainLooper()));
        parser.registerListener(() -> done[0] = true);
        parser.parseJson(AppUtil.readAssetJson(app));
        TestSupport.idleUntil(() -> done[0], 10000);
    }

    /** Taps slot 10, picks Gallery, taps the photo in the picker and hands its answer back. */
    private void pickFromGallery(FrameEditingActivity editor, File photo) {
        tap(editor, editor.findViewById(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_select_image), title(dialog));
        dialog.findViewById(R.id.btnNeutral).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        int position = picker.getImages().indexOf(photo);
        assertTrue(picker.getImages() + " lacks " + photo, position >= 0);
        shadowOf(picker.getListView()).performItemClick(position);
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView slot = editor.findViewById(10);
        TestSupport.idleUntil(() -> showsPhoto(slot), 10000);
        shadowOf(editor).clearNextStartedActivities();
    }

    private static void clickListItem(Activity activity, RecyclerView list, int position) {
        TestSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.scrollToPosition(position);
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 5000);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.karumi.dexter.R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.labelTitle)).getText().toString();
    }

    private static void tap(Activity activity, View view) {
        long t = SystemClock.uptimeMillis();
        touch(activity, view, t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(activity, view, t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Sends one event with one or two pointers at view coordinates (x, y pairs) through the window. */
    private static void touch(Activity activity, View view, long down, long time, int action, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap solid() {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        return bitmap;
    }

    /** A photo in the public Pictures folder, where the file picker looks. */
    private static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean showsPhoto(ImageView slot) {
        if (!(slot.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == PHOTO;
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Equal colours but for JPEG's loss. */
    private static void assertClose(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 30);
    }
}
