/*
 * Adds spacing around items in a RecyclerView that uses a LinearLayoutManager. Only getItemOffsets
 * does any work; onDraw leaves drawing to the base class. The constructor's two values are the
 * side gap and the leading gap, and the last item also gets a trailing gap, so the list ends with
 * the same margin it starts with.
 */
package com.zalnodex.witbox.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceLeft;
    private int spaceTop;
    public SpaceItemDecoration(int mLeft, int mTop) {
        spaceLeft = mLeft;
        spaceTop = mTop;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a LinearLayoutManager or a subclass; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the last adapter position gets a bottom offset, so a gap between two items is a
            // single spaceTop. For example, with spaceTop 10 and three items, each item has 10
            // above it and only the third has 10 below it.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.bottom = spaceTop;
            }
            outRect.top = spaceTop;
            outRect.left = spaceLeft;
            outRect.right = spaceLeft;
        } else {
            // This mirrors the vertical case along the horizontal axis: each item gets a left gap
            // and only the last one also gets a right gap.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.right = spaceLeft;
            }
            outRect.top = spaceTop;
            outRect.left = spaceLeft;
            outRect.bottom = spaceTop;
        }
    }
}
