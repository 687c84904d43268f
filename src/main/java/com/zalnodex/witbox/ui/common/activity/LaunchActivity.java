/*
 * Entry screen that waits about two seconds on a background thread, then routes to the splash,
 * main or login screen based on values stored in AppPrefs. The worker thread only posts message
 * codes to uiHandler. uiHandler runs on the thread that created the activity and does every
 * navigation, finishing this activity afterwards. The activity adds itself to ActivityStack in
 * onCreate and removes itself in onDestroy.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zalnodex.witbox.common.app.IMainActivity;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.ActivityStack;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ComponentResolver;

public class LaunchActivity extends FragmentActivity {

    /**
     * Reads the first-launch flag from AppPrefs. When it is set, it takes priority over the login
     * check.
     */
    private boolean shouldShowSplash() {
        return AppPrefs.isFirstLaunch(this);
    }

    /**
     * Returns true only if all three hold: the logged-in flag is set, the stored account is
     * non-empty and the stored password is non-empty. For example, logged in with an empty stored
     * password yields false, which sends the user to LoginActivity.
     */
    private boolean isUserInfoComplete() {
        boolean result = AppPrefs.isLoggedIn(this);
        String loginAccount = AppPrefs.getLoginAccount(this);
        if (TextUtils.isEmpty(loginAccount)) {
            result = false;
        }
        String loginPassword = AppPrefs.getLoginPassword(this);
        if (TextUtils.isEmpty(loginPassword)) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        startLaunchTimer();
    }

    /**
     * The sleeps run on a plain Thread, not the main thread. The routing choice is read after the
     * second sleep, so it reflects AppPrefs at that moment. Message 0, sent after the first
     * second, triggers no action.
     */
    private void startLaunchTimer() {
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(1000L);
                uiHandler.sendEmptyMessage(0);
                SystemClock.sleep(1000L);
                if (shouldShowSplash()) {
                    uiHandler.sendEmptyMessage(4);
                } else {
                    if (isUserInfoComplete()) {
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(3);
                    }
                }
            }
        }.start();
    }

    // 1 转发为 2；2 打开主页，3 打开登录页，4 打开启动页
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing opens once the user has left this screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    uiHandler.sendEmptyMessage(2);
                    break;
                case 2:
                    // The concrete main screen class comes from ComponentResolver for
                    // IMainActivity rather than being named here.
                    ActivityNavigator.getInstance(LaunchActivity.this).navigateTo(
                            ComponentResolver.resolveComponent(LaunchActivity.this, IMainActivity.class));
                    // Each navigating case finishes this activity, so pressing back on the next
                    // screen does not return here. Any later message then stops at the isFinishing
                    // check.
                    finish();
                    break;
                case 3:
                    ActivityNavigator.getInstance(LaunchActivity.this).navigateTo(LoginActivity.class);
                    finish();
                    break;
                case 4:
                    ActivityNavigator.getInstance(LaunchActivity.this).navigateTo(SplashActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        ActivityStack.getInstance().removeActivity(this);
    }
}
