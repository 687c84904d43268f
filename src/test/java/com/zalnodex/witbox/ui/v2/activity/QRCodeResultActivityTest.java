/*
 * Robolectric tests of the result screen for a cabin that holds a running order. Every test signs
 * in and seeds one running order at C001, then opens the screen through orderRow. Actions on the
 * first row lead to a temporary open, to finishing the order, or to overtime payment when the
 * order is overdue. Each test checks the screen started next, and the finishing test also checks
 * the backend's order list.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QRCodeResultActivityTest {

    private StandInBackend backend;
    /**
     * Id of the order seeded in setUp; the overdue test uses it to move that order past its end.
     */
    private String orderId;
    /**
     * Set by orderRow and read later to check whether the screen finishes.
     */
    private QRCodeResultActivity result;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        orderId = Host.runningOrder("C001", "P11");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Opens cabin C001 on tab 0 as usable. It waits until more than one child is laid out and the
     * first row has its finish button, so the view returned is a complete order row.
     */
    private View orderRow() {
        result = Host.start(QRCodeResultActivity.class, new Intent().putExtra("KEY_ID", "C001")
                .putExtra("KEY_TAB_TYPE", 0).putExtra("KEY_USABLE_STATE", true));
        ListView list = result.getListView();
        Host.waitUntil(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.item_9_finish_order) != null);
        return list.getChildAt(0);
    }

    @Test
    public void temporaryOpenEndsOnItsSuccessScreen() {
        View row = orderRow();
        for (int label : new int[]{R.id.order_item_11, R.id.order_item_12, R.id.order_item_13}) {
            assertEquals(View.GONE, row.findViewById(label).getVisibility());
        }
        Host.click(row.findViewById(R.id.item_9_order_delay_or_open));
        Host.click(Host.dialog("临时取物").findViewById(R.id.dialog_btn_ok));
        Intent opened = Host.nextStarted();
        assertEquals(TemporaryOpenSuccessActivity.class.getName(), opened.getComponent().getClassName());
        // The success screen is started from the exact intent produced, so the lattice number it
        // shows, 01, comes from that intent's extras.
        Activity success = Host.start(TemporaryOpenSuccessActivity.class, opened);
        assertTrue(Host.texts(success).contains("格子号：01"));
    }

    @Test
    public void takeOutAndFinishEndsTheOrder() {
        Host.click(orderRow().findViewById(R.id.item_9_finish_order));
        Host.click(Host.dialog("结束租用").findViewById(R.id.dialog_btn_ok));
        OrderFinishActivity finish = (OrderFinishActivity) Host.follow();
        Host.click(finish.findViewById(R.id.order_finish_ok_btn));
        Intent done = Host.nextStarted();
        assertEquals(OrderActionSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The finish is also checked on the server: the order/list query with query.status 2 must
        // come back empty.
        assertEquals(0, Host.api("order/list", "query.status", "2").optJSONArray("result").length());
    }

    @Test
    public void overdueOrderIsSentToPayTheOvertimeFirst() {
        // Two hours overdue, so the open button leads to OrderDelayActivity and the result screen
        // finishes itself.
        backend.overdue(orderId, 2 * 3600 * 1000L);
        Host.click(orderRow().findViewById(R.id.item_9_order_delay_or_open));
        Intent delay = Host.nextStarted();
        assertEquals(OrderDelayActivity.class.getName(), delay.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
