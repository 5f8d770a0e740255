package com.drabevik.photoframe.browse;

import static com.drabevik.photoframe.TestSupport.next;
import static com.drabevik.photoframe.TestSupport.offMain;
import static com.drabevik.photoframe.TestSupport.start;
import static com.drabevik.photoframe.browse.BrowseFlow.dialog;
import static com.drabevik.photoframe.browse.BrowseFlow.grid;
import static com.drabevik.photoframe.browse.BrowseFlow.locked;
import static com.drabevik.photoframe.browse.BrowseFlow.tap;
import static com.drabevik.photoframe.browse.BrowseFlow.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.ads.RewardedAdManager;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.util.DisplayState;
import com.rsnapp.garden_frame_photo.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Browsing and unlocking frames, from Home's Frames button through the bundled JSON; the unlock
 * also covers the rewarded ad (load, show, reward, reload).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BrowseFramesTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void framesButtonShowsCategoriesNestedLevelsAndOpensAnAssetFrame() {
        BrowseFrameActivity top = BrowseFlow.openFrames(TestSupport.startHome());
        // Garden Frames, Flower Beds, Orchard (locked) side by side in two columns
        assertEquals(2, ((StaggeredGridLayoutManager) grid(top, 3).getLayoutManager()).getSpanCount());
        View first = tile(top, 3, 0);
        View second = tile(top, 3, 1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());
        assertFalse(locked(first));
        assertTrue(locked(tile(top, 3, 2)));

        // Flower Beds holds two sub-categories: a level of its own
        tap(top, 3, 1);
        Intent level = next(top);
        assertEquals(2, ((Frame) level.getParcelableExtra("frame")).getId());
        BrowseFrameActivity flowers = start(BrowseFrameActivity.class, level);
        grid(flowers, 2);

        // Rose Arch (category 4) is a leaf with an asset image: straight to the editor
        tap(flowers, 2, 0);
        assertEquals(FrameEditingActivity.class.getName(), next(flowers).getComponent().getClassName());
        assertEquals(4, DisplayState.selectedFrame.getId());
        assertNull(dialog());
    }

    @Test
    public void watchingTheRewardedAdUnlocksALockedFrameForGood() throws Exception {
        BrowseFrameActivity top = BrowseFlow.openFrames(TestSupport.startHome());
        // The locked category asks for an ad; Cancel closes the dialog and unlocks nothing
        tap(top, 3, 2);
        Dialog ask = dialog();
        assertEquals(top.getString(R.string.unlock_category_premium_text),
                ((TextView) ask.findViewById(R.id.labelMessage)).getText().toString());
        ask.findViewById(R.id.btnPositive).performClick();
        TestSupport.idleFor(500);
        assertFalse(ask.isShowing());
        assertTrue(locked(tile(top, 3, 2)));
        assertTrue(offMain(() -> AppDatabase.getInstance(top).getCategoryDao().getCategoryEntity(3)).getSettings().isLocked());
        assertNull(shadowOf(top).peekNextStartedActivity());

        // Greenhouse (collection 104) is locked: Watch plays the ad, whose reward unlocks it
        tap(top, 3, 0);
        BrowseFrameActivity garden = start(BrowseFrameActivity.class, next(top));
        assertTrue(locked(tile(garden, 5, 3)));
        assertTrue(RewardedAdManager.getInstance().isLoaded());
        tap(garden, 5, 3);
        Dialog watch = dialog();
        assertEquals(garden.getString(R.string.unlock_premium_text),
                ((TextView) watch.findViewById(R.id.labelMessage)).getText().toString());
        watch.findViewById(R.id.btnNeutral).performClick();
        assertFalse(watch.isShowing());
        TestSupport.idleUntil(() -> !locked(tile(garden, 5, 3)), 10000);
        TestSupport.idleUntil(() -> !offMain(() -> AppDatabase.getInstance(garden).getCollectionDao()
                .getCollectionEntity(104)).getSettings().isLocked(), 10000);
        assertEquals(1, GlobalApplication.getInstance().getPreferences().prefs
                .getInt("assets://frames/greenhouse_portrait_locked.png_unlocked"));
        // closing the ad loads the next one
        assertTrue(RewardedAdManager.getInstance().isLoaded());
        assertFalse(RewardedAdManager.getRewardGranted());

        // A fresh load of the level still shows it unlocked, and it now opens in the editor
        BrowseFrameActivity again = start(BrowseFrameActivity.class, new Intent(garden.getIntent()));
        assertFalse(locked(tile(again, 5, 3)));
        tap(again, 5, 3);
        assertEquals(FrameEditingActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(104, DisplayState.selectedFrame.getId());
    }
}
