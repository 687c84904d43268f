/*
 * Reports whether the device's API level is at least a given release, each public check comparing
 * Build.VERSION.SDK_INT against one VERSION_CODES constant.
 */
package com.zalnodex.witbox.common.util;

import android.os.Build;

public class AndroidVersion {
    public static boolean isFroyoOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.FROYO);
    }

    public static boolean isOreoOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.O);
    }

    /**
     * True when the device level equals or exceeds sdkInt.
     */
    private static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isHoneycombOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }
}
