package com.zalnodex.witbox;

import android.app.Activity;
import android.content.Intent;
import com.zalnodex.witbox.ui.v2.activity.MainMapActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void t() throws Exception {
        Host.freshProcess();
        Host.freshBackend();
        Host.signIn("13800138000");
        System.setProperty("amap.location", "30.2741,120.1551");
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        try { Host.waitUntil(() -> false); } catch (AssertionError e) {}
        System.out.println("TEXTS " + Host.texts(main));
        Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("STARTED " + i);
    }
}
