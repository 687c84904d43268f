package com.zalnodex.witbox.common.util;

import android.os.Build;

public class AndroidVersion {
    public static boolean isFroyoOrLater() {
        return isSdkAtLeast(8);
    }

    public static boolean isOreoOrLater() {
        return isSdkAtLeast(26);
    }

    private static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(24);
    }

    public static boolean isHoneycombOrLater() {
        return isSdkAtLeast(11);
    }


    public AndroidVersion() {
    }
}
