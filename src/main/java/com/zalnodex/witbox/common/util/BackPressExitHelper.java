/*
 * Turns the back key into a two-press exit. The first press shows a toast and sets backPressed. A
 * second press while the flag is set finishes the activity. A runnable posted on the main looper
 * clears the flag and hides the toast after 2000 ms. The activity forwards its onKeyDown to this
 * helper and returns the result.
 */
package com.zalnodex.witbox.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalnodex.witbox.common.R;

/**
 * description: 双击返回键，退出当前Activity
 */
public class BackPressExitHelper {
    /**
     * 可退出Activity，通常会在最底层Activity或根activity调用
     */
    private final Activity activity;

    /**
     * 第一次回退标示
     */
    private boolean backPressed;

    private Toast toast;

    private Handler handler;

    private Runnable resetBackPressed = new Runnable() {
        public void run() {
            backPressed = false;
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public BackPressExitHelper(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns false for every other key so the activity's default handling still runs; back
     * presses are always consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (backPressed) {
            // Removes the pending reset so it does not run after the activity has finished.
            handler.removeCallbacks(resetBackPressed);
            if (toast != null) {
                toast.cancel();
            }
            activity.finish();
            return true;
        }
        backPressed = true;
        if (toast == null) {
            toast = Toast.makeText(activity, R.string.back_exit_tips, Toast.LENGTH_LONG);
        }
        toast.show();
        handler.postDelayed(resetBackPressed, 2000);
        return true;
    }
}
