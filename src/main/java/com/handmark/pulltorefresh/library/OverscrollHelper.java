/*
 * Turns a refreshable view's overscroll reports into scrolling and state changes on its
 * PullToRefreshBase. A view's own overScrollBy override calls one of these overloads after its
 * superclass does. The shorter overloads fill in a max distance of zero, a threshold of zero and a
 * scale of 1. A non-touch overscroll past either edge scrolls the whole PullToRefreshBase and may
 * enter OVERSCROLLING. A later touch, or coming back near an edge, sets RESET, which scrolls back
 * to zero. Nothing happens while refreshing or when pulling is disabled.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.view.View;

/**
 * getOverScrollMode and OVER_SCROLL_NEVER exist from API level 9; the annotation lets lint accept
 * their use here.
 */
@TargetApi(9)
public final class OverscrollHelper {
    /**
     * Maps an overscroll along the pull axis onto header scrolling. For any direction other than
     * HORIZONTAL, scrollX is overwritten with scrollY, so the rest reads one axis only.
     */
    public static void overScrollBy(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int maxPullDistance, int pullThreshold, float pullScaleFactor, boolean isTouchEvent) {
        int currentScroll;
        int deltaOverScroll = 0;
        switch (refreshBase.getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                currentScroll = refreshBase.getScrollX();
                deltaOverScroll = deltaX;
                break;
            default:
                currentScroll = refreshBase.getScrollY();
                deltaOverScroll = deltaY;
                scrollX = scrollY;
                break;
        }
        // This is checked after the axis is chosen. While refreshing, overscroll neither moves the
        // view nor changes state, so a running refresh is never reset from here.
        if (!refreshBase.isPullToRefreshOverScrollEnabled() || refreshBase.isRefreshing()) {
            return;
        }
        PullToRefreshBase.Mode permittedMode = refreshBase.getMode();
        // Only non-touch overscroll moves the header. A touch event only clears a state that is
        // still OVERSCROLLING.
        if (permittedMode.permitsPullToRefresh() && !isTouchEvent && deltaOverScroll != 0) {
            // Where the view would land on the pull axis: negative is past the start, and beyond
            // maxPullDistance is past the end.
            int newScrollValue = deltaOverScroll + scrollX;
            // Past the start by more than the threshold. Example: scrollX 0, delta -30, threshold
            // 10 gives -30 < -10, so the header scroll is (currentScroll - 30) * scale.
            if (newScrollValue < -pullThreshold) {
                if (!permittedMode.showHeaderLoadingLayout()) {
                    return;
                }
                // OVERSCROLLING is entered only on the step that starts from an unscrolled layout.
                if (currentScroll == 0) {
                    refreshBase.setState(PullToRefreshBase.State.OVERSCROLLING);
                }
                refreshBase.setHeaderScroll((int) ((currentScroll + newScrollValue) * pullScaleFactor));
                return;
            } else if (newScrollValue > pullThreshold + maxPullDistance) {
                if (!permittedMode.showFooterLoadingLayout()) {
                    return;
                }
                if (currentScroll == 0) {
                    refreshBase.setState(PullToRefreshBase.State.OVERSCROLLING);
                }
                // Subtracting maxPullDistance measures from the far edge. Example: newScrollValue
                // 530 with max 500 gives 30.
                refreshBase.setHeaderScroll((int) ((currentScroll + newScrollValue - maxPullDistance) * pullScaleFactor));
                return;
            } else if (Math.abs(newScrollValue) > pullThreshold && Math.abs(newScrollValue - maxPullDistance) > pullThreshold) {
                return;
            }
        } else if (!isTouchEvent) {
            return;
        } else {
            if (PullToRefreshBase.State.OVERSCROLLING != refreshBase.getState()) {
                return;
            }
        }
        // Reached when a non-touch overscroll comes back within the threshold of an edge, or on a
        // touch during OVERSCROLLING; RESET also scrolls the layout back to zero.
        refreshBase.setState(PullToRefreshBase.State.RESET);
    }

    public static void overScrollBy(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int maxPullDistance, boolean isTouchEvent) {
        // With a zero threshold and scale 1, the header follows the overscroll pixel for pixel.
        overScrollBy(refreshBase, deltaX, scrollX, deltaY, scrollY, maxPullDistance, 0, 1.0f, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        // With maxPullDistance 0, any positive overscroll beyond the threshold counts as past the
        // end.
        overScrollBy(refreshBase, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        // Only OVER_SCROLL_NEVER turns pulling off; ALWAYS and IF_CONTENT_SCROLLS both allow it.
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
