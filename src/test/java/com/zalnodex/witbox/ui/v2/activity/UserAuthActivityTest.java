/*
 * Robolectric tests of real-name verification. setUp signs in, opens UserAuthActivity and waits
 * until the backend has issued a captcha for the phone and its image is visible. fill copies that
 * captcha from the backend into the form, and submitAndExpect taps submit and waits for a given
 * toast. The tests cover reloading the captcha, refusing a bad name, a bad ID number or a missing
 * photo, and the full path through the camera screen to a verified account.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserAuthActivityTest {

    private static final String PHONE = "13800138000";
    private StandInBackend backend;
    private UserAuthActivity auth;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn(PHONE);
        auth = Host.start(UserAuthActivity.class, new Intent());
        // Both conditions are needed: the captcha must exist on the server before fill reads it,
        // and the image must be shown before a test taps it.
        Host.waitUntil(() -> backend.captcha(PHONE) != null && auth.findViewById(R.id.auth_code_show).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the current captcha each time, so the value entered stays valid after a reload.
     */
    private void fill(String name, String idCard) {
        ((EditText) auth.findViewById(R.id.auth_username)).setText(name);
        ((EditText) auth.findViewById(R.id.auth_idcard)).setText(idCard);
        ((EditText) auth.findViewById(R.id.auth_code_edit)).setText(backend.captcha(PHONE));
    }

    /**
     * The wait ends only on this exact toast text; a different toast leaves it waiting.
     */
    private void submitAndExpect(String toast) {
        Host.click(auth.findViewById(R.id.auth_submit_btn));
        Host.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void captchaReloadsOnTap() {
        // A reload may return the same captcha, so the test taps up to five times until the value
        // changes and only then requires a different one.
        String first = backend.captcha(PHONE);
        for (int i = 0; i < 5 && first.equals(backend.captcha(PHONE)); i++) {
            Host.click(auth.findViewById(R.id.auth_code_show));
            Host.waitUntil(() -> auth.findViewById(R.id.auth_code_show).getVisibility() == View.VISIBLE);
        }
        assertNotEquals(first, backend.captcha(PHONE));
    }

    @Test
    public void wrongNameIdOrMissingPhotoIsRefused() {
        // The name field does not keep the text Tom, so it stays empty and the submit button stays
        // disabled.
        fill("Tom", "110101199003074514");
        assertTrue(((EditText) auth.findViewById(R.id.auth_username)).getText().toString().isEmpty());
        assertFalse(auth.findViewById(R.id.auth_submit_btn).isEnabled());

        // The two ID numbers differ only in the last character. The first is refused as incorrect;
        // the second passes that check and is refused only because no photo was uploaded yet.
        fill("张三", "110101199003074515");
        submitAndExpect("身份证号码不正确");
        fill("张三", "110101199003074514");
        submitAndExpect("请先进行在线认证");
    }

    @Test
    public void photoNameIdAndCaptchaPassTheCheck() {
        Host.click(auth.findViewById(R.id.auth_online_img));
        UserAuthCameraActivity camera = (UserAuthCameraActivity) Host.follow();
        Host.click(camera.findViewById(R.id.takePic));
        assertTrue(camera.isFinishing());
        // Waits for either the failure toast or photoUrl being set, so a failed upload ends the
        // wait and fails the next assert.
        Host.waitUntil(() -> "在线认证失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()) || photoUploaded());
        assertTrue(photoUploaded());

        fill("张三", "110101199003074514");
        Host.click(auth.findViewById(R.id.auth_submit_btn));
        // Only the success dialog is awaited; the server's index/init must then report
        // isAuthentication as 1.
        Host.dialog("实名认证成功");
        assertEquals(1, Host.api("index/init").optInt("isAuthentication"));
    }

    /**
     * Reads the activity's private photoUrl field by reflection; a non-null value means the upload
     * returned a URL.
     */
    private boolean photoUploaded() {
        return org.robolectric.util.ReflectionHelpers.getField(auth, "photoUrl") != null;
    }
}
