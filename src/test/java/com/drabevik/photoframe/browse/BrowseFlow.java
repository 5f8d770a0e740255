package com.drabevik.photoframe.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.drabevik.photoframe.controller.activity.SplashActivity;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from its launcher to the frame browser, as a user would. Not a test. */
final class BrowseFlow {

    private BrowseFlow() {}

    /** Launches the launcher activity (the splash imports the bundled JSON), then Home. */
    static HomeActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        return start(HomeActivity.class, next(splash));
    }

    /** The next activity the given one starts, once it does. */
    static Intent next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow.getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Home's Frames button: the top level of the browser. */
    static BrowseFrameActivity openFrames(HomeActivity home) {
        home.findViewById(R.id.btnFrame).performClick();
        return start(BrowseFrameActivity.class, next(home));
    }

    /** Top level, then "Garden Frames" (category 1, first tile): the level of collections 101..105. */
    static BrowseFrameActivity openGarden() {
        BrowseFrameActivity top = openFrames(startHome());
        tap(top, 3, 0);
        BrowseFrameActivity garden = start(BrowseFrameActivity.class, next(top));
        grid(garden, 5);
        return garden;
    }

    /** The grid once it holds the given number of tiles. */
    static RecyclerView grid(Activity browse, int tiles) {
        RecyclerView grid = browse.findViewById(R.id.listFrame);
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == tiles && grid.getChildCount() > 0, 10000);
        return grid;
    }

    /** The tile at the position, scrolled into view. */
    static View tile(Activity browse, int tiles, int position) {
        RecyclerView grid = grid(browse, tiles);
        grid.scrollToPosition(position);
        TestSupport.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null, 5000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(Activity browse, int tiles, int position) {
        tile(browse, tiles, position).findViewById(com.karumi.dexter.R.id.container).performClick();
    }

    static boolean locked(View tile) {
        return tile.findViewById(R.id.lockedContainer).getVisibility() == View.VISIBLE;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs a database read on a worker thread, as Room requires. */
    static <T> T query(Callable<T> read) {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A 30 x 40 green frame image with one transparent photo hole. */
    static void writePng(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int x = 10; x < 20; x++) {
            for (int y = 10; y < 30; y++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
