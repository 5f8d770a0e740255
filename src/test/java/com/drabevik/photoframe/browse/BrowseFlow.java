package com.drabevik.photoframe.browse;

import static com.drabevik.photoframe.TestSupport.next;
import static com.drabevik.photoframe.TestSupport.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.activity.HomeActivity;
import com.rsnapp.garden_frame_photo.R;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app from Home through the frame browser, as a user would. Not a test. */
final class BrowseFlow {

    private BrowseFlow() {}

    /** Home's Frames button: the top level of the browser. */
    static BrowseFrameActivity openFrames(HomeActivity home) {
        home.findViewById(R.id.btnFrame).performClick();
        return start(BrowseFrameActivity.class, next(home));
    }

    /** Top level, then "Garden Frames" (category 1, first tile): the level of collections 101..105. */
    static BrowseFrameActivity openGarden() {
        BrowseFrameActivity top = openFrames(TestSupport.startHome());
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
        return TestSupport.itemView(grid(browse, tiles), position);
    }

    static void tap(Activity browse, int tiles, int position) {
        TestSupport.tapItem(grid(browse, tiles), position);
    }

    static boolean locked(View tile) {
        return tile.findViewById(R.id.lockedContainer).getVisibility() == View.VISIBLE;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
