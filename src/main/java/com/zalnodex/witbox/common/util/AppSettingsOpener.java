/*
 * Opens the system's details page for this app, found through a package URI.
 */
package com.zalnodex.witbox.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * description: 打开本应用的系统设置页
 */
public class AppSettingsOpener {

    public static void open(Activity activity) {
        // Uri.fromParts gives the form "package:" followed by the name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS reads.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
