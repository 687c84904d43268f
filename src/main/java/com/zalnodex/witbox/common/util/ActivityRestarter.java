/*
 * Restarts a given activity by starting a copy of its launch intent aimed at its own class.
 */
package com.zalnodex.witbox.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * description: 崩溃后重新打开页面
 */
public class ActivityRestarter {

    /**
     * Starts the activity again with the intent it was started with, in a new task. Nothing
     * happens when there is no activity.
     */
    public static void restart(Activity activity) {
        if (activity == null) {
            return;
        }
        // The copy keeps the original action, data and extras.
        Intent intent = new Intent(activity.getIntent());
        // Replaces any component the copied intent named, so the same activity class is started.
        intent.setClass(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
