/*
 * Reads facts about the running app from the package manager and activity manager: its display
 * label, its version name and code, and whether a service with a given class name is running. The
 * label and version lookups target the app's own package and fall back to a fixed value when that
 * package cannot be found.
 */
package com.zalnodex.witbox.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * description: 应用信息工具类
 */
public class AppInfoUtil {


    /**
     * Reads the label resource id from the app's ApplicationInfo; if the package lookup fails or
     * the string is empty, the package name is returned instead.
     */
    public static String getAppLabel(Context context) {
        String displayLabel = null;
        try {
            final PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0);
            displayLabel = context.getResources().getString(pkgInfo.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException ex) { }
        return TextUtils.isEmpty(displayLabel) ? context.getPackageName() : displayLabel;
    }

    /**
     * Integer.MAX_VALUE asks for every running service. The match is on the fully qualified class
     * name, e.g. "com.example.FooService", so a simple name never matches. A null or empty list
     * gives false.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = SystemServices.getActivityManager(context);
        final List<ActivityManager.RunningServiceInfo> services
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        boolean isRunning = false;
        if (services != null) {
            if (services.size() == 0) {
                return isRunning;
            }
            for (ActivityManager.RunningServiceInfo si : services) {
                if (serviceClassName.equals(si.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }


    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Fallback version name when the app's own package cannot be found.
        return "1.0.0";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            return pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);

        }
        // Fallback version code when the app's own package cannot be found.
        return 0;
    }

}
