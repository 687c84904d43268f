/*
 * Covers the three routes LaunchActivity picks from stored preferences. A first launch opens the
 * guide. A login with a stored password opens the main map. When the logged-in flag and account
 * are set but no password is stored, it opens the login screen.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.ui.v2.activity.MainMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every route starts from the same empty preferences.
        Host.freshProcess();
    }

    /**
     * Starts the launcher and returns the class name of the activity it started next, which is the
     * route it chose.
     */
    private String launch() {
        Host.start(LaunchActivity.class, new Intent());
        return Host.nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTheGuide() {
        assertEquals(SplashActivity.class.getName(), launch());
    }

    @Test
    public void storedLoginOpensTheResolvedMainScreen() {
        // All four values are set here; leaving out only the password changes the route, as the
        // last test shows.
        AppPrefs.setFirstLaunch(context, false);
        AppPrefs.setLoggedIn(context, true);
        AppPrefs.setLoginAccount(context, "13800138000");
        AppPrefs.setLoginPassword(context, "123456");
        assertEquals(MainMapActivity.class.getName(), launch());
    }

    @Test
    public void loginWithoutStoredCodeOpensLogin() {
        AppPrefs.setFirstLaunch(context, false);
        AppPrefs.setLoggedIn(context, true);
        AppPrefs.setLoginAccount(context, "13800138000");
        assertEquals(LoginActivity.class.getName(), launch());
    }
}
