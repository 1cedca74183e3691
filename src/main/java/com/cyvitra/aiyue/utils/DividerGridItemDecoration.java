/*
 * Sets per-item offsets so a RecyclerView gets equal gaps between columns and a gap between rows.
 * A grid uses its span count as the column count. A horizontal linear list counts as one row with
 * one column per item, and anything else counts as a single column. Each item's left and right
 * shares are derived from its column so every gap sums to columnSpace.
 */
package com.cyvitra.aiyue.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between items: rowSpace between rows, columnSpace between columns (a horizontal list is one row);
 * includeEdge also pads the outer edges.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int rowSpace, columnSpace;
    private boolean includeEdge;

    public DividerGridItemDecoration(int rowSpace, int columnSpace, boolean includeEdge) {
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no position; their offsets are left as passed
        // in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = 1;
        if (lm instanceof GridLayoutManager) {
            span = ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            span = Math.max(1, state.getItemCount());
        }
        // Example without edges, span 3 and columnSpace 10: column 0 gets left 0 and right 7,
        // column 1 left 3 and right 4, column 2 left 6 and right 0. Each gap is 7+3 or 4+6 = 10
        // despite integer division.
        int column = position % span;
        if (includeEdge) {
            // With edges, span 2 and columnSpace 30: column 0 gets 30 and 15 and column 1 gets 15
            // and 30, so both outer edges and the middle gap are 30.
            outRect.left = columnSpace - column * columnSpace / span;
            outRect.right = (column + 1) * columnSpace / span;
            outRect.top = position < span ? rowSpace : 0;
            outRect.bottom = rowSpace;
        } else {
            outRect.left = column * columnSpace / span;
            outRect.right = columnSpace - (column + 1) * columnSpace / span;
            // Only rows after the first get a top gap; the bottom offset is left as passed in.
            outRect.top = position >= span ? rowSpace : 0;
        }
    }
}
