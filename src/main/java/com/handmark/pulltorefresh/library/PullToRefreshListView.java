/*
 * Wraps a ListView so that pulling past its edges scrolls this layout and coming to rest at an
 * edge asks for a refresh. The inner ListView's overScrollBy override passes every overscroll to
 * OverscrollHelper, with the vertical scroll range as the far edge. This class registers itself as
 * the ListView's scroll listener and forwards both callbacks to a listener set through
 * setOnScrollListener. Adapter and item listeners go straight to the ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. Settling at the last row with PULL_FROM_END (or at the first
 * with PULL_FROM_START) starts a refresh; overscroll past an edge moves the view (OverscrollHelper).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Gets the ListView's scroll callbacks after this class has seen them; the constructor gives
     * the ListView's own listener slot to this class.
     */
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor has created the ListView.
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context) {
            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                           int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                // The platform's overscroll handling runs first and its result is returned
                // unchanged; the helper only adds the layout scrolling.
                boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
                // scrollRangeY is passed as the max pull distance, so an overscroll beyond the
                // list's scroll range counts as past the end.
                OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, scrollRangeY, isTouchEvent);
                return result;
            }
        };
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    /**
     * Setting a listener on the ListView itself would replace this class and stop refreshes from
     * starting, so callers use this method instead.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            // Forwarded before the checks below, so the listener sees every state change, even
            // during a refresh.
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        int count = view.getCount();
        // Only the moment a scroll comes to rest counts. An empty list or a running refresh never
        // starts another one.
        if (scrollState != SCROLL_STATE_IDLE || count == 0 || isRefreshing()) {
            return;
        }
        // Example: 20 rows with the last visible row at 19 gives atEnd. In a short list where both
        // edges are visible, any mode that shows a loading layout starts a refresh.
        boolean atEnd = view.getLastVisiblePosition() >= count - 1;
        boolean atStart = view.getFirstVisiblePosition() == 0;
        if ((atEnd && getMode().showFooterLoadingLayout()) || (atStart && getMode().showHeaderLoadingLayout())) {
            // The listener is called synchronously from inside this scroll callback.
            setState(State.REFRESHING);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
