/*
 * Sets RecyclerView item offsets so each item gets a leading gap of spacing, and only the last
 * item or row also gets a trailing one. The mode is a horizontal list, a vertical list or a grid
 * (2). It is either passed in or, when -1 is given, resolved from the layout manager on the first
 * offset call.
 */
package com.drabevik.photoframe.controller.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * Not final because -1 is replaced on the first getItemOffsets call, and the resolved mode is
     * reused for every later call.
     */
    private int orientation;

    public SpacingItemDecoration(int spacing,int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int itemPosition = recyclerView.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // -1 means the mode is taken from the layout manager
        if (orientation == -1)
        {
            if (layoutManager instanceof GridLayoutManager)
            {
                orientation = 2;
            } else {
                // Non-grid managers are classified by whether they scroll horizontally.
                orientation = layoutManager.canScrollHorizontally() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
            }
        }

        switch (orientation)
        {
            case LinearLayout.HORIZONTAL:
            {
                int top;
                // Every item gets a left gap and only the last gets a right one, so n items get
                // n+1 horizontal gaps; top and bottom are always spacing.
                outRect.left = spacing;
                outRect.right = itemPosition == itemCount - 1 ? spacing : 0;
                top = outRect.top = spacing;
                outRect.bottom = top;
            }
            break;
            case LinearLayout.VERTICAL:
            {
                // Every item gets a top gap and only the last gets a bottom one.
                outRect.top = spacing;
                outRect.bottom = itemPosition == itemCount - 1 ? spacing : 0;
            }
            break;
            case 2: // grid layout
            {
                // In grid mode with a manager that is not a GridLayoutManager, no offsets are set.
                if (layoutManager instanceof GridLayoutManager)
                {
                    int columnSpan = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Rows are rounded up, so 7 items in 3 columns give 3 rows.
                    int rows = (itemCount + columnSpan - 1) / columnSpan;
                    outRect.left = spacing;
                    // With 7 items in 3 columns, item 5 is in the last column and gets right
                    // spacing, and item 6 is in row 2 (rows-1) and gets bottom spacing.
                    outRect.right = itemPosition % columnSpan == columnSpan - 1 ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = itemPosition / columnSpan == rows - 1 ? spacing : 0;
                }

            }
            break;
        }
    }
}
