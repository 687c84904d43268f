/*
 * One Robolectric test of the depot hire screen. It opens lattice L1 in depot C201 with style S6,
 * waits for the price and presses hire. It then checks the payment intent's PrePayEntity and that
 * the server now holds one unpaid order. The backend is created and stopped inside the test
 * itself.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.entity.PrePayEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserHireDepotLockActivityTest {

    @Test
    public void depotSpaceIsLockedForPayment() throws Exception {
        Host.freshProcess();
        StandInBackend backend = Host.freshBackend();
        Host.signIn("13800138000");
        UserHireDepotLockActivity depot = Host.start(UserHireDepotLockActivity.class, new Intent()
                .putExtra("KEY_ID", "C201").putExtra("KEY_SUB_ID", "C201-L1").putExtra("KEY_SUB_ID_VIEW", "L1")
                .putExtra("KEY_STYLE_ID", "S6").putExtra("KEY_TAB_TYPE", 1));
        TextView total = depot.findViewById(R.id.hire_lock_total_money);
        // The screen shows a total of ¥50.00 for these extras, and the PrePayEntity later carries
        // the same 50.
        Host.waitUntil(() -> "总价：¥50.00".equals(total.getText().toString()));

        Host.click(depot.findViewById(R.id.hire_lock_btn));
        Intent pay = Host.nextStarted();
        assertEquals(UserHirePayActivity.class.getName(), pay.getComponent().getClassName());
        PrePayEntity entity = (PrePayEntity) pay.getSerializableExtra("KEY_PRE_PAY_ENTITY");
        // The lattice number is the short KEY_SUB_ID_VIEW value L1, not the full sub-id C201-L1.
        assertEquals("L1", entity.getLatticeNum());
        assertEquals(0, new BigDecimal("50").compareTo(entity.getMoney()));
        // Locking creates the order before any payment: getNonePayOrderList returns one entry,
        // read from data rather than the result key that order/list uses.
        assertEquals(1, Host.api("order/getNonePayOrderList").optJSONArray("data").length());
        backend.stop();
    }
}
