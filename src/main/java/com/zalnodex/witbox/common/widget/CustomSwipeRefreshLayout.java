/*
 * Stops SwipeRefreshLayout from taking gestures that are mainly horizontal, so a horizontally
 * scrolling child keeps them, while vertical pulls still reach the refresh handling. Each gesture
 * records its down point, and a flag is set once the drag is judged horizontal.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean isHorizontalDrag;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                // fall through!
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reached from ACTION_DOWN as well, so every new gesture starts with the flag
                // cleared.
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, none of its later moves is intercepted.
                if (isHorizontalDrag) return false;
                float y = event.getY();
                float x = event.getX();
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // A drag is horizontal when its x travel passes the touch slop and exceeds its y
                // travel. With slop 16, dx 30 and dy 10 counts as horizontal; dx 30 and dy 40 does
                // not.
                if (dx > touchSlop && dx > dy) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

}
