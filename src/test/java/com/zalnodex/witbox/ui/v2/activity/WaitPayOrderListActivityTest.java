/*
 * Checks the unpaid-order list against orders locked straight through the API. The orders must be
 * grouped under one section row per cabin and added into one total, and paying must be refused
 * when nothing is unpaid. Each test gets a fresh process and backend and a signed-in user, and
 * tearDown stops the backend.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.entity.WaitPayEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WaitPayOrderListActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void unpaidOrdersAreGroupedByCabinWithTheirTotal() {
        // Three locks in two cabins give five rows: one section row per cabin plus one row per
        // order.
        Host.api("order/lock", "type", "0", "cabinId", "C001", "ruleId", "P11");
        Host.api("order/lock", "type", "0", "cabinId", "C001", "ruleId", "P12");
        Host.api("order/lock", "type", "0", "cabinId", "C002", "ruleId", "P31");
        WaitPayOrderListActivity waitPay = Host.start(WaitPayOrderListActivity.class, new Intent());
        ListView list = waitPay.findViewById(R.id.waitpay_list);
        Host.waitUntil(() -> list.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            WaitPayEntity entity = (WaitPayEntity) list.getAdapter().getItem(i);
            // Section rows carry a section name and are written with #; order rows are written as
            // their lattice number.
            rows.add(entity.getSection() != null ? "#" + entity.getSection() : entity.getLatticeNum());
        }
        // C001's two orders take lattices 01 and 02 and C002's one order takes 01; all three
        // orders add up to ¥14.00.
        assertEquals(List.of("#西湖文化广场东门", "01", "02", "#武林广场地铁站C口", "01"), rows);
        assertEquals("待支付合计：¥14.00", ((TextView) waitPay.findViewById(R.id.waitpay_total_money)).getText().toString());
    }

    @Test
    public void nothingToPayIsRefused() {
        WaitPayOrderListActivity waitPay = Host.start(WaitPayOrderListActivity.class, new Intent());
        TextView total = waitPay.findViewById(R.id.waitpay_total_money);
        // Waits for the total to load, so the tap below meets a loaded empty list and not one
        // still loading.
        Host.waitUntil(() -> total.getText().length() > 0);
        // Paying with no unpaid order must end in the error toast.
        Host.click(waitPay.findViewById(R.id.waitpay_paynow_btn));
        Host.waitUntil(() -> "支付信息异常".equals(ShadowToast.getTextOfLatestToast()));
    }
}
