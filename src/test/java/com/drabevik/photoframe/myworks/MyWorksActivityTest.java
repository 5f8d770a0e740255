/*
 * Covers the My Works screen end to end, and MyWorkTask on its own. The activity tests save works
 * through TestSupport, restart the activity or rebind a cell, and poll with idleUntil until the
 * list or preview shows the expected state. One of them then follows a tap into ShareActivity to
 * delete a work. The task tests create empty files in a DCIM subfolder and run loadWorks with a
 * listener that records each delivered list. Names that are numbers come first, largest first, and
 * any other names follow them.
 */
package com.drabevik.photoframe.myworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.MyWorksActivity;
import com.drabevik.photoframe.controller.activity.ShareActivity;
import com.drabevik.photoframe.model.MyWorkTask;
import com.drabevik.photoframe.view.myworks.WorkItemViewImpl;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyWorksActivityTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void listsWorksNewestFirstWithAdRowsAndOpensOneInShareToDelete() throws Exception {
        ActivityController<MyWorksActivity> controller = Robolectric.buildActivity(MyWorksActivity.class).setup();
        MyWorksActivity activity = controller.get();
        View empty = activity.findViewById(R.id.emptyContainer);
        // Waits for the first load to find no works before saving any, so that the later item
        // count comes from the restart.
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);

        // nine works: the grid gets an ad row after eight of them; a new start reloads the folder
        File[] works = new File[9];
        for (int i = 0; i < works.length; i++) {
            // Works are named by increasing times, as in 1000000.jpg, so works[8] is the newest.
            works[i] = TestSupport.saveWork(1_000_000L + i);
        }
        controller.pause().stop().start().resume();
        RecyclerView list = activity.findViewById(R.id.listMyWorks);
        // Ten items: the nine works plus one ad row.
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 10, 10000);
        assertEquals(View.GONE, empty.getVisibility());
        // Position 8 is the ad row, of type 900, placed right after the first eight works at
        // positions 0..7.
        assertEquals(900, list.getAdapter().getItemViewType(8));

        // Position 0 holds the newest work, works[8].
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        // The path travels in the _image_location_ extra.
        assertEquals(works[8].getAbsolutePath(), open.getStringExtra("_image_location_"));

        // Share from My Works: delete on, download off
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.btnDownload).getVisibility());
        share.findViewById(R.id.btnDelete).performClick();
        // Confirms the delete through the dialog's neutral button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNeutral).performClick();
        // Only the opened work is removed. works[7] is untouched, and Share finishes.
        assertFalse(works[8].exists());
        assertTrue(works[7].exists());
        assertTrue(share.isFinishing());
    }

    @Test
    public void reboundCellShowsItsLatestWorkOnly() throws Exception {
        MyWorksActivity activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // saveWork writes a green picture, and the red one is written directly under a later time
        // name.
        File green = TestSupport.saveWork(1000L);
        File red = TestSupport.writeImage(new File(TestSupport.worksFolder(), "2000.jpg"), TestSupport.solid(40, 30, Color.RED));
        // The cell is built outside any list, so its loads are driven only by the direct
        // loadPreview calls.
        WorkItemViewImpl cell = new WorkItemViewImpl(activity.getLayoutInflater(), null);
        ImageView preview = cell.getRootView().findViewById(R.id.preview);
        cell.loadPreview(green.getAbsolutePath());
        TestSupport.idleUntil(() -> showsGreen(preview), 10000);

        // rebound to the red work, then at once to the green one again (from memory): the red load ends last
        cell.loadPreview(red.getAbsolutePath());
        cell.loadPreview(green.getAbsolutePath());
        // Idles a full second so the red load can finish. The preview must still be green, so a
        // load for an earlier bind must not overwrite a later one.
        TestSupport.idleFor(1000);
        assertTrue(showsGreen(preview));
    }

    /**
     * Looks only at the centre pixel: green above 200 and red below 50. It returns false until a
     * bitmap drawable is set.
     */
    private static boolean showsGreen(ImageView preview) {
        if (!(preview.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.green(centre) > 200 && Color.red(centre) < 50;
    }

    @Test
    public void taskSortsNewestFirstByTheTimeInTheName() throws Exception {
        // The files are created empty, since only their names matter to the order.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "works");
        dir.mkdirs();
        // The expected result 1000, 300, 40, 5 is numeric descending order. Descending string
        // order would give 5, 40, 300, 1000 instead.
        for (String name : new String[] {"40.jpg", "5.png", "300.png", "1000.jpg"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        List<List<String>> loads = new ArrayList<>();
        task("works", loads).loadWorks();
        // Polls until the listener has received one list.
        TestSupport.idleUntil(() -> loads.size() == 1, 10000);
        List<String> names = new ArrayList<>();
        for (String path : loads.get(0)) {
            names.add(new File(path).getName());
        }
        assertEquals(Arrays.asList("1000.jpg", "300.png", "40.jpg", "5.png"), names);
    }

    private static MyWorkTask task(String folder, List<List<String>> loads) {
        // Only a folder name is passed, and the task reads that folder under DCIM, where the tests
        // create it.
        MyWorkTask task = new MyWorkTask(new Handler(Looper.getMainLooper()), folder, ".jpg", ".png", ".jpg");
        task.registerListener(new MyWorkTask.Listener() {
            @Override
            public void onWorkItemLoaded(List<String> imageList) {
                loads.add(imageList);
            }

            // This listener ignores the empty case, because every task test creates files first.
            @Override
            public void onEmptyWorks() {
            }
        });
        return task;
    }

    @Test
    public void otherNamesAmongManyWorksSortAfterTheTimedOnes() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mixed");
        dir.mkdirs();
        List<String> timed = new ArrayList<>();
        List<String> others = new ArrayList<>();
        // Times run from 1420 (i = 60) down to 1007 (i = 1) in steps of 7, alternating png for
        // even i and jpg for odd i, so timed is already newest first. Every fourth i also adds a
        // "copy N.jpg" name.
        for (int i = 60; i > 0; i--) {
            timed.add(1000 + i * 7 + (i % 2 == 0 ? ".png" : ".jpg"));
            if (i % 4 == 0) {
                others.add("copy " + i + ".jpg");
            }
        }
        for (String name : timed) {
            assertTrue(new File(dir, name).createNewFile());
        }
        for (String name : others) {
            assertTrue(new File(dir, name).createNewFile());
        }
        List<List<String>> loads = new ArrayList<>();
        task("mixed", loads).loadWorks();
        TestSupport.idleUntil(() -> loads.size() == 1, 10000);
        List<String> names = new ArrayList<>();
        for (String path : loads.get(0)) {
            names.add(new File(path).getName());
        }
        // The 60 timed names must lead in exactly this order. The 15 other names may follow in any
        // order.
        assertEquals(timed, names.subList(0, timed.size()));
        assertTrue(names.containsAll(others));
    }

    @Test
    public void aSecondLoadLeavesTheFirstLoadsListAsItWas() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "twice");
        dir.mkdirs();
        assertTrue(new File(dir, "40.jpg").createNewFile());
        List<List<String>> loads = new ArrayList<>();
        MyWorkTask task = task("twice", loads);
        task.loadWorks();
        TestSupport.idleUntil(() -> loads.size() == 1, 10000);
        // This file is added only after the first list has been delivered.
        assertTrue(new File(dir, "50.png").createNewFile());
        task.loadWorks();
        TestSupport.idleUntil(() -> loads.size() == 2, 10000);
        // The first list still holds its single path, so the second load delivered a new list
        // rather than refilling the first one.
        assertEquals(Arrays.asList(new File(dir, "40.jpg").getAbsolutePath()), loads.get(0));
        assertEquals(2, loads.get(1).size());
    }
}
