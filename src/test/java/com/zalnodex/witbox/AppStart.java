/*
 * Prints the backend's address and then the activity that LaunchActivity starts, with its visible
 * texts. It asserts nothing, so it fails only if a step throws or Host's wait times out.
 */
package com.zalnodex.witbox;

import android.app.Activity;
import android.content.Intent;

import com.zalnodex.witbox.ui.common.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the stand-in backend, WitBoxApplication, then LaunchActivity from the launcher,
 * its timer, and the screen it opens. Prints that screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Comes first so that no singleton keeps a context from an earlier test.
        Host.freshProcess();
        System.out.println("Backend: " + Host.freshBackend().url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // start runs LaunchActivity's lifecycle up to resumed; follow then waits for the activity
        // it asks for.
        Host.start(LaunchActivity.class, launcher);
        Activity shown = Host.follow();
        System.out.println("Shown: " + shown.getClass().getSimpleName());
        for (String text : Host.texts(shown)) {
            System.out.println("  " + text);
        }
    }
}
