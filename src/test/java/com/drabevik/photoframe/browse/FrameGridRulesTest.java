/*
 * Tests two layout rules with real RecyclerViews: where the frame adapters insert ad rows, read
 * through getItemViewType, and the offsets SpacingItemDecoration gives each item. Frames are built
 * in memory with their type set to their index, so the row listing shows which frame each row
 * holds and 900 marks an ad row. Ad rows are checked both in the browser's live grid, fed through
 * onFramesLoaded, and in adapters made directly by FrameAdapterFactory, where the result depends
 * on the ads flag and on the network state when the adapter is created.
 */
package com.drabevik.photoframe.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.BrowseFrameActivity;
import com.drabevik.photoframe.controller.adapter.SpacingItemDecoration;
import com.drabevik.photoframe.controller.adapter.frame.BaseFrameAdapter;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.pojo.Frame;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the frame grid: ad rows among the frames, and item spacing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FrameGridRulesTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** n frames typed 2 as FrameTask types them, or by their index to show which one a row holds. */
    private static List<Frame> frames(int n, boolean indexed) {
        List<Frame> frames = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Frame frame = new Frame();
            frame.setImageUrl("assets://thumbs/category_garden.png");
            // Indexed frames carry their position as type so rows() can print it; otherwise they
            // get TYPE_FRAME, printed as 2.
            frame.setType(indexed ? i : Frame.TYPE_FRAME);
            frames.add(frame);
        }
        return frames;
    }

    /** The rows as the adapter maps them: a frame's index, or "ad". */
    private static String rows(RecyclerView.Adapter<?> adapter) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            // View type 900 is the one these adapters give ad rows; every other type prints as a
            // number.
            rows.add(type == 900 ? "ad" : String.valueOf(type));
        }
        return String.join(" ", rows);
    }

    /**
     * Each call builds a new adapter, so the network state at that moment decides whether it
     * inserts ads.
     */
    private static BaseFrameAdapter adapter(Context context, boolean adsAllowed, int frames) {
        BaseFrameAdapter adapter = new FrameAdapterFactory(context)
                .createFrameAdapter(adsAllowed, null, new InflaterHolder(LayoutInflater.from(context)));
        adapter.setFrames(frames(frames, true));
        return adapter;
    }

    @Test
    public void adRowFollowsEveryFifthFrameOrEveryEighthInTheBrowserAndOnlyWithAdsOn() {
        BrowseFrameActivity browse = BrowseFlow.openFrames(TestSupport.startHome());
        RecyclerView grid = BrowseFlow.grid(browse, 3);
        // the browser's grid: interval 8, and the ad rows span both columns
        browse.onFramesLoaded(frames(18, false));
        // 18 frames with an ad after each eighth: ad rows at positions 8 and 17, 20 rows in all,
        // and no ad after the last two frames because they do not complete a group.
        assertEquals("2 2 2 2 2 2 2 2 ad 2 2 2 2 2 2 2 2 ad 2 2", rows(grid.getAdapter()));
        View adRow = TestSupport.itemView(grid, 8);
        // The ad row at position 8 is full-span, so it takes both columns of the staggered grid.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) adRow.getLayoutParams()).isFullSpan());

        // an adapter as made: interval 5, ads only when allowed and a network is up at creation
        assertEquals("0 1 2 3 4 ad 5 6 7 8 9 ad 10 11", rows(adapter(browse, true, 12)));
        assertEquals("0 1 2 3 4 5 6 7 8 9 10 11", rows(adapter(browse, false, 12)));
        // With no active network, the adapter created next inserts no ads even though adsAllowed
        // is true.
        shadowOf((ConnectivityManager) browse.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0 1 2 3 4 5 6 7 8 9 10 11", rows(adapter(browse, true, 12)));
    }

    /** Each of n laid-out items' offsets: left,top,right,bottom. */
    private static String offsets(RecyclerView.LayoutManager layout, int orientation, int n) {
        // A fresh activity per call hosts the list, so layouts from earlier calls do not mix.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layout);
        // Spacing of 10 px; the orientation code is passed through from the caller.
        list.addItemDecoration(new SpacingItemDecoration(10, orientation));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Fixed 50x50 items keep all of them on screen, so findViewByPosition finds each
                // one.
                item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

            @Override
            public int getItemCount() {
                return n;
            }
        });
        activity.setContentView(list);
        // Idling the main looper runs the layout pass that the decoration offsets come from.
        shadowOf(activity.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            View item = layout.findViewByPosition(i);
            // Decoration sizes are read from the layout manager, which holds what getItemOffsets
            // set for the item.
            out.add(layout.getLeftDecorationWidth(item) + "," + layout.getTopDecorationHeight(item) + ","
                    + layout.getRightDecorationWidth(item) + "," + layout.getBottomDecorationHeight(item));
        }
        return String.join(" | ", out);
    }

    @Test
    public void spacingIsSingleBetweenItemsAndOnTheOuterEdges() {
        // Only a context is needed, so the activity is built but not set up. For 6 items in 3
        // columns, items 2 and 5 end a row and get right 10, items 3 to 5 form the last row and
        // get bottom 10, and every item gets left and top 10.
        Context context = Robolectric.buildActivity(Activity.class).get();
        // grid (the sticker sheet's 3 columns): right spacing on the last column, bottom on the last row
        assertEquals("10,10,0,0 | 10,10,0,0 | 10,10,10,0 | 10,10,0,10 | 10,10,0,10 | 10,10,10,10",
                offsets(new GridLayoutManager(context, 3), 2, 6));
        // horizontal strip (the editor's frame list): trailing spacing on the last item only
        assertEquals("10,10,0,10 | 10,10,0,10 | 10,10,10,10",
                offsets(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), 0, 3));
    }
}
