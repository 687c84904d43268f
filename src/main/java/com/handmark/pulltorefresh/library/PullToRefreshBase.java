/*
 * Base layout of the pull-to-refresh widgets. It wraps one refreshable view that a subclass
 * creates and lines it up along the subclass's scroll direction. It also holds the Mode and State
 * that OverscrollHelper and subclasses read and change. Every pull is shown by scrolling this
 * layout itself through setHeaderScroll, and setState is the one place where a state change takes
 * effect.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A scrolling view that can be pulled past its start or its end to ask for a refresh. When the
 * refreshable view reaches the edge its Mode allows, the state becomes REFRESHING and the
 * OnRefreshListener is told; onRefreshComplete() resets it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Which edges may be pulled. DISABLED turns off both edges and also makes
     * isPullToRefreshOverScrollEnabled false.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * RESET is idle at scroll zero. OverscrollHelper sets OVERSCROLLING while the view is pulled
     * past an edge. REFRESHING lasts until onRefreshComplete.
     */
    public enum State {
        RESET, REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * Defaults to pulling from the start only.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the constructor, before the subclass's field initialisers, so a
        // subclass's getPullToRefreshScrollDirection must not rely on its own fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        // createRefreshableView also runs before the subclass fields are set; its result is added
        // to fill this layout.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Chooses both the layout orientation and the scroll axis that setHeaderScroll and
     * OverscrollHelper use.
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * The current state and scroll stay as they are; the new mode applies from the next overscroll
     * or scroll event.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public State getState() {
        return state;
    }

    /**
     * Only one listener is kept. A new one replaces the old, and null stops REFRESHING from being
     * reported.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * Whether the edges of the refreshable view can be pulled: the mode allows it and its
     * overscroll is not disabled.
     */
    public boolean isPullToRefreshOverScrollEnabled() {
        return mode.permitsPullToRefresh() && OverscrollHelper.isAndroidOverScrollEnabled(refreshableView);
    }

    /**
     * Whether a refresh is running.
     */
    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Does nothing unless a refresh is running, so a call during OVERSCROLLING keeps the pulled
     * distance.
     */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Scrolls the whole view by the pulled distance, negative past the start.
     */
    public void setHeaderScroll(int value) {
        // scrollTo moves this layout's content, so the refreshable view keeps its own scroll
        // position.
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    /**
     * Moves to a state: RESET takes the pulled distance back, REFRESHING tells the listener.
     */
    public void setState(State state) {
        // The state is stored before the listener runs, so onRefresh sees isRefreshing as true and
        // may call onRefreshComplete from inside.
        this.state = state;
        if (state == State.RESET) {
            setHeaderScroll(0);
        } else if (state == State.REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
