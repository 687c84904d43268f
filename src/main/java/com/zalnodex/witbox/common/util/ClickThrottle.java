/*
 * Rejects repeat taps by remembering the time of the last accepted click in one static field
 * shared by every caller.
 */
package com.zalnodex.witbox.common.util;

public class ClickThrottle {

    private static long lastClickTime;

    /**
     * 获取是否快速点击
     *
     * @return 如果 0.5 秒内再次点击则响应第一次点击, 后续点击不再响应
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastClickTime;
        // A click 1 to 499 ms after the last accepted one is rejected without moving
        // lastClickTime: taps at 0, 300 and 600 ms are accepted, rejected, accepted. A difference
        // of 0 or less counts as accepted.
        if (0 < diffTime && diffTime < 500) {
            return true;
        }
        lastClickTime = currentTime;

        return false;
    }
}
