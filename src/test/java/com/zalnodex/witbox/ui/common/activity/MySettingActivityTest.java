/*
 * Covers the settings screen's two flows. The agreement item opens a WebViewActivity on the
 * agreement page. That page switches to a bundled asset page when loading fails, and stays open
 * when no app can handle a download. The help item passes its page address in the "KEY_URL" extra.
 * Logout asks for confirmation, opens LoginActivity, finishes the settings screen and clears the
 * login flag and token.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagesOpenAndFallBackOffline() throws Exception {
        Host.freshProcess();
        MySettingActivity settings = Host.start(MySettingActivity.class, new Intent());
        Host.click(settings.findViewById(R.id.my_setting_protocal));
        // Host.follow returns an Activity, which is cast here because the agreement item must open
        // a WebViewActivity.
        WebViewActivity page = (WebViewActivity) Host.follow();
        assertTrue(Host.texts(page).contains("服务协议"));
        // The WebView is found by searching the whole view tree, not by id.
        WebView web = findIn(page.getWindow().getDecorView());
        assertEquals("https://app.example/static/agreement.htm", shadowOf(web).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the error an offline device reports.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://app.example/static/agreement.htm");
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream fallback = context.getAssets().open("www/index.html")) {
            // Reading a first byte shows that the fallback asset is packaged and does not start
            // with a zero byte.
            assertTrue(fallback.read() > 0);
        }

        // a download that no installed app opens leaves the page open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("https://app.example/static/guide.pdf", "", "", "application/pdf", 1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(page.isFinishing());

        Host.click(settings.findViewById(R.id.my_setting_normal_problem));
        assertEquals("https://app.example/static/problem.htm", Host.nextStarted().getStringExtra("KEY_URL"));
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null when
     * there is none.
     */
    private static WebView findIn(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutAsksThenClearsTheLogin() {
        Host.freshProcess();
        StandInBackend backend = Host.freshBackend();
        Host.signIn("13800138000");
        MySettingActivity settings = Host.start(MySettingActivity.class, new Intent());
        // A second settings screen opened and closed again leaves the first one tracked.
        Robolectric.buildActivity(MySettingActivity.class).setup().pause().stop().destroy();
        // The click goes to the first settings screen, which must still handle the logout after
        // the second one was destroyed.
        Host.click(settings.findViewById(R.id.logout_btn));
        Host.click(Host.dialog("确定要退出当前账号吗").findViewById(R.id.dialog_btn_ok));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppPrefs.isLoggedIn(context));
        assertTrue(AppPrefs.getToken(context).isEmpty());
        backend.stop();
    }
}
