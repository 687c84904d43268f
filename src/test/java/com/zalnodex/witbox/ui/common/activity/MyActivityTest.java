/*
 * Checks the profile screen. The stored phone shows masked, and the round user icon draws without
 * leaving saves on the canvas. Each menu item opens its own screen. The service item shows the
 * service number in a popup whose call button dials it.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.ui.v2.activity.CouponListActivity;
import com.zalnodex.witbox.ui.v2.activity.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void itemsOpenTheirScreensAndServiceDials() {
        Host.freshProcess();
        // The backend is stopped straight away, so nothing here depends on a server answering.
        Host.freshBackend().stop();
        com.zalnodex.witbox.common.util.AppPrefs.setLoginAccount(RuntimeEnvironment.getApplication(), "13800138000");
        MyActivity my = Host.start(MyActivity.class, new Intent());
        // The masked form keeps the first three and last four digits of 13800138000 and hides the
        // middle four.
        assertTrue(Host.texts(my).contains("138****8000"));
        // the round user icon leaves the canvas as it found it
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888));
        my.findViewById(R.id.my_user_icon).draw(canvas);
        // A new canvas has a save count of 1; any other value means the draw left a save
        // unrestored.
        assertEquals(1, canvas.getSaveCount());
        // items and screens are parallel arrays: clicking the view at index i must start the
        // activity at index i.
        int[] items = {R.id.my_history_order_list, R.id.my_coupon_list, R.id.my_invite_gift, R.id.my_msg_notify, R.id.my_setting};
        Class<?>[] screens = {OrderListActivity.class, CouponListActivity.class, InviteGiftActivity.class,
                MsgCenterActivity.class, MySettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            Host.click(my.findViewById(items[i]));
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }

        Host.click(my.findViewById(R.id.my_kefu_center));
        // The popup is taken from the application's shadow as the latest popup window shown.
        PopupWindow service = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("400-000-0000", ((TextView) service.getContentView().findViewById(R.id.kefu_contact)).getText().toString());
        Host.click(service.getContentView().findViewById(R.id.btn_call_belling));
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
