/*
 * Static accessors for framework services from Context.getSystemService. Each getter returns its
 * public static field when that field is set or when no context is given; otherwise it asks the
 * passed context and returns the service without storing it in the field.
 */
package com.zalnodex.witbox.common.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class SystemServices {

    public static ActivityManager activityManager;
    public static ClipboardManager clipboardManager;
    public static NotificationManager notificationManager;
    public static ConnectivityManager connectivityManager;
    public static WindowManager windowManager;
    public static TelephonyManager telephonyManager;

    /**
     * 获取活动管理器
     */
    public static ActivityManager getActivityManager(Context context) {
        // With a null context the field is returned as is, which is null unless other code
        // assigned it.
        if (context == null) {
            return activityManager;
        }
        if (activityManager == null) {
            // Looked up again on every call while the field is null.
            return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * 获取复制粘贴管理器
     */
    public static ClipboardManager getClipboardManager(Context context) {
        if (context == null) {
            return clipboardManager;
        }
        if (clipboardManager == null) {
            return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }
}
