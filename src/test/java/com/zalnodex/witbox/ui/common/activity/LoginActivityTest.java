/*
 * Exercises the SMS-code login against a fresh backend. The get-code button enables only for an
 * eleven-digit phone, and a request starts a countdown that locks both the button and the phone
 * field. Signing in needs the agreement box and the code the backend sent. When the server is
 * unreachable, the countdown is undone. A successful sign-in stores a token, sets the push alias
 * to the phone and makes later launches go straight to the main map. Each test opens its own
 * LoginActivity, and tearDown stops the backend.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.ui.v2.activity.MainMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Eleven digits; the ten-digit prefix used below leaves the button disabled.
     */
    private static final String PHONE = "13800138000";
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private LoginActivity login;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        login = Host.start(LoginActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Clicks get-code and blocks until the success toast shows, so later steps can read the sent
     * code through backend.sentCode.
     */
    private void requestCode() {
        Host.click(login.findViewById(R.id.login_get_code));
        Host.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeIsAskedForAnElevenDigitPhoneAndCountsDown() {
        TextView getCode = login.findViewById(R.id.login_get_code);
        EditText account = login.findViewById(R.id.login_edit_account);
        // Ten digits, one short.
        account.setText("1380013800");
        assertFalse(getCode.isEnabled());
        account.setText(PHONE);
        assertTrue(getCode.isEnabled());

        requestCode();
        assertNotNull(backend.sentCode(PHONE));
        // The countdown label replaces the button text, and the button and the phone field both
        // stay disabled while it runs.
        assertTrue(getCode.getText().toString().startsWith("重新获取"));
        assertFalse(getCode.isEnabled());
        assertFalse(account.isEnabled());
    }

    @Test
    public void signInNeedsTheAgreementAndTheRightCode() {
        ((EditText) login.findViewById(R.id.login_edit_account)).setText(PHONE);
        requestCode();
        EditText code = login.findViewById(R.id.login_edit_code);

        ((CheckBox) login.findViewById(R.id.protocol_agree_btn)).setChecked(false);
        // Picks a code that can never match the one sent: "111111" when the sent code is "000000",
        // otherwise "000000".
        code.setText("000000".equals(backend.sentCode(PHONE)) ? "111111" : "000000");
        Host.click(login.findViewById(R.id.sign_in_btn));
        // The code is also wrong here, yet the expected toast is the agreement one, so the
        // agreement is checked first.
        Host.waitUntil(() -> "未同意遵守注册条款".equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) login.findViewById(R.id.protocol_agree_btn)).setChecked(true);
        Host.click(login.findViewById(R.id.sign_in_btn));
        Host.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not log the user in.
        assertFalse(AppPrefs.isLoggedIn(context));

        code.setText(backend.sentCode(PHONE));
        Host.click(login.findViewById(R.id.sign_in_btn));
        assertEquals(MainMapActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(AppPrefs.isLoggedIn(context));
        assertFalse(AppPrefs.getToken(context).isEmpty());
        // The alias is set some time after sign-in, so it is polled rather than read at once.
        Host.waitUntil(() -> PHONE.equals(JPushInterface.alias));

        // A new launch now routes by the stored login, which shows the sign-in was kept.
        Host.start(LaunchActivity.class, new Intent());
        assertEquals(MainMapActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreachableServerStopsTheCountdown() {
        // Stopping the backend first makes the code request fail with the network error toast.
        backend.stop();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText(PHONE);
        Host.click(login.findViewById(R.id.login_get_code));
        Host.waitUntil(() -> "获取数据失败,请检测网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = login.findViewById(R.id.login_get_code);
        // The label and both enabled states return to their values before the request, so the user
        // can try again.
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        assertTrue(login.findViewById(R.id.login_edit_account).isEnabled());
    }
}
