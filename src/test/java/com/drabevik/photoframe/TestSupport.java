package com.drabevik.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import com.drabevik.photoframe.controller.ads.AdConfig;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.ads.NativeAdManager;
import com.drabevik.photoframe.controller.ads.RewardedAdManager;
import com.drabevik.photoframe.model.JsonParseTask;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;
import com.drabevik.photoframe.util.ClickTracker;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.util.EncryptedPrefs;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.karumi.dexter.DexterActivity;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.Sticker;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.java.jniwrapper.TransparentZoneHolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared by the tests: waits on the main looper, clears the app's process-wide singletons, drives
 * the app as a user would (launch, editor, lists, touches, permissions) and writes test files.
 * Not a test.
 */
public final class TestSupport {

    private TestSupport() {}

    /**
     * Runs the main looper (the test thread) until the condition holds; work on other threads
     * (Glide, the app's tasks) posts back to it.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, letting background work finish. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric makes a new Application per test but keeps static fields; call this in @After so
     * the next test's app starts with fresh singletons (database, preferences, ad managers, the
     * editor's state, Glide with its disk cache in this test's folder, FileProvider's cached roots).
     */
    public static void resetStatics() {
        AppDatabase.destroy();
        ClickTracker.instance = null;
        TransparentZoneHolder.zones = null;
        DisplayState.selectedFrame = null;
        DisplayState.lastFrame = null;
        DisplayState.cropRects = new ArrayList<>();
        DisplayState.imageSize = null;
        DisplayState.scale = 1;
        Glide.tearDown();
        try {
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            for (Class<?> c : new Class<?>[] {EncryptedPrefs.class, AdConfig.class, NativeAdManager.class,
                    InterstitialAdManager.class, RewardedAdManager.class}) {
                field(c, "instance").set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A declared field of the class, made accessible. */
    public static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // ---- launching the app

    /** The launch intent the package manager resolves for the app: SplashActivity. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts SplashActivity with the intent and returns the intent of the activity it starts next. */
    public static Intent launch(Intent intent) {
        return next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /** From the launcher (the splash imports the bundled JSON) to Home. */
    public static HomeActivity startHome() {
        return start(HomeActivity.class, launch(launcher()));
    }

    /** The next activity the given one starts, once it does. */
    public static Intent next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        idleUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow.getNextStartedActivity();
    }

    /** Starts the activity the intent names, which must be of the given class. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // ---- the editor

    /** A collection frame of category 1 with a bundled image, as FrameTask builds it from the JSON. */
    public static Frame collectionFrame(int id, String file) {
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

    /** Opens the editor on the frame as BrowseFrameActivity does and waits for the first photo slot (id 10). */
    public static FrameEditingActivity openEditor(Frame frame) {
        DisplayState.selectedFrame = frame;
        FrameEditingActivity editor = Robolectric.buildActivity(FrameEditingActivity.class).setup().get();
        idleUntil(() -> editor.findViewById(10) != null, 15000);
        return editor;
    }

    /** The editor on collection 101 ("Lawn", one photo hole) of the bundled JSON. */
    public static FrameEditingActivity openEditorOnLawn() {
        return openEditor(collectionFrame(101, "lawn_portrait_one_hole.png"));
    }

    /** Presses the Frame button until the editor's frame strip shows the five frames of category 1. */
    public static RecyclerView frameStrip(FrameEditingActivity editor) {
        RecyclerView strip = editor.findViewById(R.id.listFrame);
        idleUntil(() -> {
            editor.findViewById(R.id.btnFrame).performClick();
            return strip.getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 5;
        }, 10000);
        return strip;
    }

    /**
     * Taps photo slot 10, picks Gallery (the permission must be granted), taps the photo in the
     * file picker, hands its answer back and waits until the slot shows the photo's colour.
     */
    public static void pickFromGallery(FrameEditingActivity editor, File photo, int colour) {
        tap(editor, editor.findViewById(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.label_select_image), dialogTitle(dialog));
        dialog.findViewById(R.id.btnNeutral).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        int position = picker.getImages().indexOf(photo);
        assertTrue(picker.getImages() + " lacks " + photo, position >= 0);
        shadowOf(picker.getListView()).performItemClick(position);
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView slot = editor.findViewById(10);
        idleUntil(() -> showsColour(slot, colour), 10000);
        shadowOf(editor).clearNextStartedActivities();
    }

    /** Whether the slot shows a bitmap whose centre has the colour. */
    public static boolean showsColour(ImageView slot, int colour) {
        if (!(slot.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
    }

    /**
     * A corner of the sticker on the canvas: 0 left-top, 1 right-top, 2 left-bottom,
     * 3 right-bottom, 4 the centre.
     */
    public static float[] stickerPoint(Sticker sticker, int which) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] local = {
            which == 1 || which == 3 ? w : which == 4 ? w / 2 : 0,
            which >= 2 && which <= 3 ? h : which == 4 ? h / 2 : 0
        };
        float[] out = new float[2];
        new Matrix(sticker.g).mapPoints(out, local);
        return out;
    }

    // ---- touches, lists, dialogs

    /** Sends one event with one or two pointers at view coordinates (x, y pairs) through the window. */
    public static void touch(Activity activity, View view, long down, long time, int action, float... xy) {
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

    /** A tap at the view's point (x, y): down at the given uptime, up 10 ms later. */
    public static void tap(Activity activity, View view, long time, float... xy) {
        touch(activity, view, time, time, MotionEvent.ACTION_DOWN, xy);
        touch(activity, view, time, time + 10, MotionEvent.ACTION_UP, xy);
    }

    /** A tap on the middle of the view, now. */
    public static void tap(Activity activity, View view) {
        tap(activity, view, SystemClock.uptimeMillis(), view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The list's item at the position, once scrolled into view. */
    public static View itemView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the activity's view and returns the intent of the activity then started, or null. */
    public static Intent clickFor(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap on a tile of a grid or strip: its clickable container. */
    public static void tapItem(RecyclerView list, int position) {
        itemView(list, position).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of one of the app's own dialogs. */
    public static String dialogTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.labelTitle)).getText().toString();
    }

    /**
     * Answers, with the result, the permission request of Dexter's own activity, which the given
     * activity has just started. Returns the request.
     */
    public static ShadowActivity.PermissionsRequest answerPermission(Activity activity, int result) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        idleFor(100);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idleFor(100);
        return request;
    }

    // ---- the device: other apps, storage, data

    /** Installs another app with the package name. */
    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an activity of another app that answers the intent filter. */
    public static void installActivity(ComponentName component, IntentFilter filter) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(component);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    /**
     * Under Robolectric the external storage folder is not the parent of DCIM, Pictures and
     * Download; make it so, as on a device, so FileProvider's external-path roots cover them.
     */
    public static void useStorageAboveDcim() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    /** DCIM/&lt;app_name&gt;, where the editor saves and My Works looks. */
    public static File worksFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Garden Photo Frame");
    }

    /** Saves a green 40 x 30 work the way the editor names it: DCIM/&lt;app_name&gt;/&lt;epoch ms&gt;.jpg. */
    public static File saveWork(long time) throws IOException {
        return writeImage(new File(worksFolder(), time + ".jpg"), solid(40, 30, Color.GREEN));
    }

    /** A 400 x 600 photo of one colour in the public Pictures folder, where the file picker looks. */
    public static File picture(String name, int colour) throws IOException {
        return writeImage(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name),
                solid(400, 600, colour));
    }

    /** Writes the bitmap to the file (and its folders), as JPEG for a .jpg name, else as PNG. */
    public static File writeImage(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                    90, out);
        }
        return file;
    }

    /** A bitmap of one colour. */
    public static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** An opaque green frame bitmap with fully transparent holes {left, top, right, bottom} (inclusive). */
    public static Bitmap frameBitmap(int width, int height, int[]... holes) {
        Bitmap bitmap = solid(width, height, Color.rgb(40, 140, 60));
        for (int[] hole : holes) {
            for (int y = hole[1]; y <= hole[3]; y++) {
                for (int x = hole[0]; x <= hole[2]; x++) {
                    bitmap.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        return bitmap;
    }

    /** Runs a database read or write on a worker thread, as Room requires. */
    public static <T> T offMain(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first column of each row the SQL query gives on the app's database, each followed by ';'. */
    public static String sql(String query) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query(query)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    /** Imports the JSON into Room through JsonParseTask, as SplashActivity does, and waits for it. */
    public static void importJson(String json) {
        boolean[] finished = {false};
        JsonParseTask task = new JsonParseTask(new Handler(Looper.getMainLooper()));
        task.registerListener(() -> finished[0] = true);
        task.parseJson(json);
        idleUntil(() -> finished[0], 10000);
    }
}
