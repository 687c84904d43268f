package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(9)
public final class Q7s {
    /**
     * Maps an overscroll along the pull axis onto header scrolling. For any direction other than
     * HORIZONTAL, scrollX is overwritten with scrollY, so the rest reads one axis only.
     */
    public static void M(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int maxPullDistance, int pullThreshold, float pullScaleFactor, boolean isTouchEvent) {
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
        if (!refreshBase.Igg93Y() || refreshBase.Up9hXoI()) {
            return;
        }
        PullToRefreshBase.Mode permittedMode = refreshBase.getMode();
        // Only non-touch overscroll moves the header. A touch event only clears a state that is
        // still OVERSCROLLING.
        if (permittedMode.permitsPullToRefresh() && !isTouchEvent && deltaOverScroll != 0) {
            int newScrollValue = deltaOverScroll + scrollX;
            // Past the start by more than the threshold. Example: scrollX 0, delta -30, threshold
            // 10 gives -30 < -10, so the header scroll is (currentScroll - 30) * scale.
            if (newScrollValue < 0 - pullThreshold) {
                if (!permittedMode.showHeaderLoadingLayout()) {
                    return;
                }
                // OVERSCROLLING is entered only on the step that starts from an unscrolled layout.
                if (currentScroll == 0) {
                    refreshBase.M(PullToRefreshBase.State.OVERSCROLLING, new boolean[0]);
                }
                refreshBase.setHeaderScroll((int) (((float) (currentScroll + newScrollValue)) * pullScaleFactor));
                return;
            } else if (newScrollValue > pullThreshold + maxPullDistance) {
                if (!permittedMode.showFooterLoadingLayout()) {
                    return;
                }
                if (currentScroll == 0) {
                    refreshBase.M(PullToRefreshBase.State.OVERSCROLLING, new boolean[0]);
                }
                // Subtracting maxPullDistance measures from the far edge. Example: newScrollValue
                // 530 with max 500 gives 30.
                refreshBase.setHeaderScroll((int) (((float) (currentScroll + newScrollValue - maxPullDistance)) * pullScaleFactor));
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
        refreshBase.M(PullToRefreshBase.State.RESET, new boolean[0]);
    }

    public static void M(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, int maxPullDistance, boolean isTouchEvent) {
        M(refreshBase, deltaX, scrollX, deltaY, scrollY, maxPullDistance, 0, 1.0f, isTouchEvent);
    }

    public static void M(PullToRefreshBase<?> refreshBase, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        M(refreshBase, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    static boolean M(View view) {
        // 2 is View.OVER_SCROLL_NEVER, so this is false only when overscroll is disabled.
        return view.getOverScrollMode() != 2;
    }
}
