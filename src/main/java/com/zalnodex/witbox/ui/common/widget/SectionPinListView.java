/*
 * Draws a copy of the current section header over the list after the children are drawn.
 * setAdapter keeps the adapter when it is a SectionPinAdapter and clears the cached header view.
 * dispatchDraw walks back from the first visible row to the nearest custom item, builds or reuses
 * that item's view, and measures it to the list width.
 */
package com.zalnodex.witbox.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header of the first visible row drawn at its top. The next
 * header pushes the pinned one up as it arrives.
 */
public class SectionPinListView extends ListView {

    private SectionPinAdapter<?> pinAdapter;
    private View pinnedView;
    /**
     * -1 means no header view is cached; it is reset on every adapter change.
     */
    private int pinnedPosition = -1;

    public SectionPinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinAdapter = adapter instanceof SectionPinAdapter ? (SectionPinAdapter<?>) adapter : null;
        pinnedView = null;
        pinnedPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Views added with addHeaderView come before adapter positions, so their count is
        // subtracted. A negative result means such a header is showing, and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (pinAdapter == null || first < 0 || first >= pinAdapter.getCount()) {
            return;
        }
        int section = first;
        // Example: with headers at 0 and 5 and first visible row 3, the walk stops at 0.
        while (section >= 0 && !pinAdapter.isCustomItem(section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // getView with a null convertView builds a fresh view, but only when the section changes.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = pinAdapter.getView(section, null, this);
            pinnedPosition = section;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at 0,0; the left padding is applied later by translating the canvas.
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        int offset = 0;
        // Applies only when the row right after the first is a header. The offset is that row's
        // top minus the pinned height, capped at 0. Example: top 30 and height 50 give -20,
        // pushing the pin up 20 px.
        if (first + 1 < pinAdapter.getCount() && pinAdapter.isCustomItem(first + 1) && getChildCount() > 1) {
            offset = Math.min(0, getChildAt(1).getTop() - pinnedView.getMeasuredHeight());
        }
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
