/*
 * Reads the screen size in pixels and converts dp to pixels using the context's display metrics.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;

/**
 * description: 屏幕尺寸
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel. Example: 10 dp at density 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
