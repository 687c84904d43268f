/*
 * Checks the screen that sets the cabin-opening password. The submit button enables only once the
 * field holds six digits. Submitting shows the success toast, finishes the screen and stores the
 * password on the server.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenPwdSettingActivityTest {

    @Test
    public void onlyACompleteSixDigitPasswordIsSet() {
        Host.freshProcess();
        StandInBackend backend = Host.freshBackend();
        Host.signIn("13800138000");
        OpenPwdSettingActivity setting = Host.start(OpenPwdSettingActivity.class, new Intent());
        EditText password = setting.findViewById(R.id.set_open_box_pwd);
        // Five digits, one short, keeps the button disabled.
        password.setText("12345");
        assertFalse(setting.findViewById(R.id.set_open_pwd_btn).isEnabled());
        password.setText("123456");
        assertTrue(setting.findViewById(R.id.set_open_pwd_btn).isEnabled());

        Host.click(setting.findViewById(R.id.set_open_pwd_btn));
        Host.waitUntil(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(setting.isFinishing());
        // The value is read back from the server's index/init reply as "cabinPwd", not from local
        // state.
        assertEquals("123456", Host.api("index/init").optString("cabinPwd"));
        backend.stop();
    }
}
