/*
 * Checks that an expired login ends the session, starting from a stored token of "expired" and a
 * saved password. Opening the message center must show the expiry dialog. Confirming it must open
 * LoginActivity and clear the logged-in flag, the password and the token.
 */
package com.zalnodex.witbox.common.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.ui.common.activity.LoginActivity;
import com.zalnodex.witbox.ui.common.activity.MsgCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void expiredLoginLogsOutToTheLoginScreen() {
        Host.freshProcess();
        StandInBackend backend = Host.freshBackend();
        Context context = RuntimeEnvironment.getApplication();
        // The dialog depends on this token being refused.
        AppPrefs.setToken(context, "expired");
        AppPrefs.setLoggedIn(context, true);
        // The password is stored so that the final assertions can show the logout wipes it as well
        // as the token.
        AppPrefs.setLoginPassword(context, "123456");

        Host.start(MsgCenterActivity.class, new Intent());
        // The dialog only appears after the network round trip, so the test polls until one is
        // showing instead of reading it right after the start.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录过期，请重新登录！", ((TextView) dialog.findViewById(R.id.dialog_txt_desc)).getText().toString());

        Host.click(dialog.findViewById(R.id.dialog_btn_ok));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertFalse(AppPrefs.isLoggedIn(context));
        assertTrue(AppPrefs.getLoginPassword(context).isEmpty());
        assertTrue(AppPrefs.getToken(context).isEmpty());
        backend.stop();
    }
}
