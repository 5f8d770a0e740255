/*
 * Checks the filter slots that FilterTask offers, and how its preview loading behaves when a load
 * fails or when full renders run alongside it. The first test walks every filtered slot. It maps
 * each display name to the class of the object getFilter returns, and it requires each slot to get
 * a distinct class. The other two tests call loadFilteredPreviews, read the private loader thread
 * through reflection, and wait for that thread to end. The concurrency test runs under
 * ShadowSlowGPUImage, which slows each render and sets a static flag if the filter object changes
 * during one.
 */
package com.drabevik.photoframe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import com.drabevik.photoframe.ShadowGPUImage;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.model.pojo.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Each filter slot's name matches the GPUImage filter getFilter builds for it. */
@RunWith(RobolectricTestRunner.class)
public class FilterTaskTest {

    @After
    public void tearDown() {
        // Runs after every test so that static state left by one test does not carry into the
        // next.
        TestSupport.resetStatics();
    }

    @Test
    public void getFilterGivesTheFilterItsNameNames() {
        // names that are not the start of the filter's class name (GPUImage...Filter cut off)
        Map<String, String> alias = new HashMap<>();
        alias.put("Invert", "ColorInvert");
        alias.put("B&W", "Grayscale");
        alias.put("Three", "3x3Convolution");
        alias.put("Group", "FilterGroup");
        alias.put("Shadow", "HighlightShadow");
        alias.put("Balance", "ColorBalance");

        // Slot 0 is the no-filter slot and getFilter returns null for it, so the loop below starts
        // at 1.
        assertNull(FilterTask.getFilter(0));
        // There are 51 names: index 0 for the no-filter slot plus the 50 filtered slots that the
        // loop covers as 1..50.
        assertEquals(51, FilterTask.FILTER_NAMES.length);
        Set<Class<?>> seen = new HashSet<>();
        for (int i = 1; i <= 50; i++) {
            String name = FilterTask.FILTER_NAMES[i];
            // A name missing from the alias map loses its spaces, so a name such as "Foo Bar"
            // would be expected as "FooBar".
            String expected = alias.containsKey(name) ? alias.get(name) : name.replace(" ", "");
            Class<?> cls = FilterTask.getFilter(i).getClass();
            // Strips one leading GPUImage and one trailing Filter from the simple class name. The
            // check uses startsWith rather than equals, so the class name may carry extra words
            // after the slot's name.
            String core = cls.getSimpleName().replaceFirst("^GPUImage", "").replaceFirst("Filter$", "");
            assertTrue(i + " " + name + " -> " + cls.getSimpleName(), core.startsWith(expected));
            // Set.add returns false on a repeat, so two slots that build the same filter class
            // fail here.
            assertTrue(i + " repeats " + cls.getSimpleName(), seen.add(cls));
        }
    }

    @Test
    public void aPhotoThatFailsToLoadIsNotMarkedLoadedAndIsLoadedAgainLater() throws Exception {
        FilterTask task = new FilterTask();
        Uri photo = Uri.fromFile(TestSupport.picture("photo.png", Color.RED));
        // A good load comes first, so the failed load below happens on a task that already holds
        // previews.
        load(task, photo);
        assertTrue(task.isFilteredPreviewLoaded(photo));
        // This path does not exist on disk, so its load fails.
        Uri missing = Uri.fromFile(new File(photo.getPath() + ".missing"));
        load(task, missing);
        assertFalse(task.isFilteredPreviewLoaded(missing));
        // If the failed load had left stale state behind or freed the previews, reloading the good
        // photo would fail here or in the loop below.
        load(task, photo);
        assertTrue(task.isFilteredPreviewLoaded(photo));
        // A recycled bitmap in the list would mean a failed or repeated load released bitmaps that
        // the list still hands out.
        for (Frame frame : task.getFilterList()) {
            assertFalse(frame.getName(), frame.getBitmap().isRecycled());
        }
    }

    @Test
    @Config(shadows = ShadowSlowGPUImage.class)
    public void aFullFilteredPhotoAndThePreviewsDoNotSwapFiltersMidRender() throws Exception {
        FilterTask task = new FilterTask();
        Uri photo = Uri.fromFile(TestSupport.picture("photo.png", Color.RED));
        task.loadFilteredPreviews(photo);
        Thread loader = (Thread) TestSupport.field(FilterTask.class, "mCurrentThread").get(task);
        Frame sepia = new Frame();
        // The flag picks the filter slot for the full render that the loop below keeps making.
        sepia.setGpuFlag(8);
        FutureTask<Void> full = new FutureTask<>(() -> {
            // Full renders repeat for the whole life of the preview loader, so they keep
            // overlapping with preview renders on the other thread.
            while (loader.isAlive()) {
                task.getFilteredBitmap(sepia, photo);
            }
            return null;
        });
        new Thread(full).start();
        // Polls for up to 15 seconds. full.get then rethrows any exception raised inside the loop.
        TestSupport.idleUntil(full::isDone, 15000);
        full.get();
        assertTrue(task.isFilteredPreviewLoaded(photo));
        // ShadowSlowGPUImage sets this flag when the filter field of a GPUImage changes while that
        // GPUImage is rendering.
        assertFalse(ShadowSlowGPUImage.filterSwapped);
    }

    /** Starts a load of the previews and waits for its loader thread to end. */
    private static void load(FilterTask task, Uri uri) throws Exception {
        task.loadFilteredPreviews(uri);
        Thread loader = (Thread) TestSupport.field(FilterTask.class, "mCurrentThread").get(task);
        TestSupport.idleUntil(() -> !loader.isAlive(), 10000);
    }

    /** The plain GPU stand-in, slowed down, noting a filter set on it while it renders. */
    @Implements(GPUImage.class)
    public static class ShadowSlowGPUImage extends ShadowGPUImage {
        /**
         * Volatile because render threads write it and the test thread reads it. The |= below
         * keeps it true once any render has seen a change.
         */
        static volatile boolean filterSwapped;
        /**
         * The GPUImage this shadow is attached to, whose private filter field is compared before
         * and after the pause.
         */
        @RealObject private GPUImage real;

        @Implementation
        @Override
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
            // Captures the filter object before the pause and compares identities afterwards, so a
            // filter set by another thread in between shows up as a different object.
            Object filter = ReflectionHelpers.getField(real, "filter");
            try {
                // The 5 ms pause per render widens the window in which another thread could set a
                // new filter.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a shortened render.
                throw new AssertionError(e);
            }
            filterSwapped |= filter != ReflectionHelpers.getField(real, "filter");
            return super.getBitmapWithFilterApplied(bitmap, recycle);
        }
    }
}
