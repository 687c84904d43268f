/*
 * Walks the first-run guide, which has three pages with one indicator dot each. The welcome button
 * on the last page finishes the guide and opens LoginActivity. The phone field there is visible
 * and sign-in starts disabled.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void guideEndsOnTheLoginForm() {
        Host.freshProcess();
        SplashActivity splash = Host.start(SplashActivity.class, new Intent());
        ViewPager pager = splash.findViewById(R.id.viewPager_lib);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) splash.findViewById(R.id.indicatorGroup_lib)).getChildCount());

        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        // This is polled because the last page's views may not exist until the pager has moved to
        // it.
        Host.waitUntil(() -> splash.findViewById(R.id.btn_welcome) != null);
        splash.findViewById(R.id.btn_welcome).performClick();
        assertTrue(splash.isFinishing());

        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_edit_account).getVisibility());
        // Nothing has been typed yet, so sign-in starts disabled.
        assertFalse(login.findViewById(R.id.sign_in_btn).isEnabled());
        assertTrue(Host.texts(login).contains("登录"));
    }
}
