/*
 * Opens the error-code help screen. Its tips must include the SMS-interception hint and the
 * service number, and tapping the third tip must dial that number.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Intent;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeActivityTest {

    @Test
    public void tipsShowTheServiceNumberWhichTheLastOneDials() {
        Host.freshProcess();
        ErrorCodeActivity help = Host.start(ErrorCodeActivity.class, new Intent());
        String tips = String.join("\n", Host.texts(help));
        assertTrue(tips.contains("请检查短信是否被安全软件拦截"));
        assertTrue(tips.contains("400-000-0000"));

        Host.click(help.findViewById(R.id.error_code_tips3));
        // The intent uses ACTION_DIAL, which only fills in the dialer, so no call is placed and no
        // call permission is involved.
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
