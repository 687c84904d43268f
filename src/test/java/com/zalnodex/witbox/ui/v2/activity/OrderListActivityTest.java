/*
 * Robolectric tests that drive OrderListActivity and the screens it opens against a StandInBackend
 * created for each test, signed in as one phone number, covering paging, the empty state, sharing
 * an open code to WeChat, renewal and overdue payment. Each test seeds orders through Host, opens
 * the list with showOrders and clicks row buttons. It then follows the activities or intents those
 * clicks start. It checks the next screen, the PrePayEntity that screen carries, or what
 * order/list now returns from the backend. setUp must run before any Host call, and tearDown stops
 * the backend so no test shares server state with another.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;
import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.DateUtil;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Created anew in setUp for every test; tests call its markPaid, overdue and url to change or
     * read server state behind the app.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        // Order matters here: the process is reset first, then the backend is created, then the
        // user signs in against that backend.
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Set by showOrders and read by the tests afterwards; calling showOrders again replaces both
     * with a new activity.
     */
    private OrderListActivity orders;
    private ListView list;

    /**
     * Waits until the adapter holds exactly rows items and at least one row view is laid out, so
     * getChildAt(0) is non-null when it returns.
     */
    private void showOrders(int rows) {
        orders = Host.start(OrderListActivity.class, new Intent());
        list = orders.getListView();
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
    }

    @Test
    public void historyPagesOnScrollAndShowsRunningAndFinishedOrders() {
        // Twenty orders at C002 are opened and finished, then one running order is made at C001;
        // the first load shows 20 of these 21, so the last one can only arrive through paging.
        for (int i = 0; i < 20; i++) {
            Host.api("order/finish", "orderId", Host.runningOrder("C002", "P31"), "open", "false");
        }
        Host.runningOrder("C001", "P11");
        showOrders(20);
        // The first two rows each show a different status label, one per kind of order the test
        // name mentions.
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.order_item_10).getVisibility());
        assertEquals(android.view.View.VISIBLE, list.getChildAt(1).findViewById(R.id.order_item_11).getVisibility());

        // Jumps to the last loaded row and waits for it to be on screen. The idle scroll state is
        // then reported by hand, because moving the selection does not raise it. That report makes
        // the list fetch the next page, so the count grows from 20 to 21.
        list.setSelection(19);
        Host.waitUntil(() -> list.getLastVisiblePosition() >= 19);
        ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitUntil(() -> list.getAdapter().getCount() == 21);
    }

    @Test
    public void noOrdersShowAsEmpty() {
        // No orders are seeded, so the list comes back empty and failure_msg must carry the
        // no-data text; the null check lets the wait start before that view exists.
        orders = Host.start(OrderListActivity.class, new Intent());
        Host.waitUntil(() -> orders.findViewById(R.id.failure_msg) != null
                && "暂无数据".equals(((TextView) orders.findViewById(R.id.failure_msg)).getText().toString()));
    }

    @Test
    public void openCodeIsShownAndSharedToWeChat() {
        // Registering a package named com.tencent.mm makes the package manager report WeChat as
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Host.runningOrder("C001", "P11");
        showOrders(1);
        // Creating an open code first asks for confirmation in a dialog that mentions the
        // 30-minute validity; confirming leads to the share popup.
        Host.click(list.getChildAt(0).findViewById(R.id.item_9_create_code));
        Host.click(Host.dialog("30分钟内有效").findViewById(R.id.dialog_btn_ok));
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_wx_chat));
        // The share button starts WXEntryActivity. The cancel toast and the request kept in
        // WeChatStandIn.lastRequest show what was sent: a webpage link under the backend's /share/
        // path, aimed at a chat session.
        assertEquals(WXEntryActivity.class, Host.follow().getClass());
        Host.waitUntil(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WeChatStandIn.lastRequest;
        assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.startsWith(backend.url() + "/share/"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
    }

    @Test
    public void renewalShowsTheServersNewEndTime() {
        String orderId = Host.runningOrder("C001", "P11");
        // The expiry is read straight from the API, so the later difference is measured on server
        // values rather than on formatted text.
        long before = Host.api("order/list").optJSONArray("result").optJSONObject(0).optLong("orderExpireTime");
        showOrders(1);
        Host.click(list.getChildAt(0).findViewById(R.id.item_9_order_delay_or_open));
        UserHireDelayLockActivity renew = (UserHireDelayLockActivity) Host.follow();
        TextView total = renew.findViewById(R.id.hire_lock_total_money);
        // Before any rule is chosen the screen shows a total of ¥2.00; picking grid item 1 and
        // pressing hire then yields a RENEWAL PrePayEntity for 10.
        Host.waitUntil(() -> "总价：¥2.00".equals(total.getText().toString()));
        Host.clickItem(renew.findViewById(R.id.hire_lock_rule_grid), 1);
        Host.click(renew.findViewById(R.id.hire_lock_btn));
        PrePayEntity entity = (PrePayEntity) Host.nextStarted().getSerializableExtra("KEY_PRE_PAY_ENTITY");
        assertEquals(OrderAction.RENEWAL, entity.getOrderAction());
        assertEquals(0, new BigDecimal("10").compareTo(entity.getMoney()));

        // Pays through hire/pay with the same 10 and marks that transaction paid on the backend
        // without using the pay screen. The expiry must then move by 24 * 3600 * 1000 = 86,400,000
        // ms, one day.
        backend.markPaid(Host.api("hire/pay", "orderId", orderId, "money", "10", "payChannel", "3", "nextStep", "2").optString("transactionId"));
        long after = Host.api("order/list").optJSONArray("result").optJSONObject(0).optLong("orderExpireTime");
        assertEquals(24 * 3600 * 1000L, after - before);
        // The list is reopened so it reloads, and the row must show the new expiry exactly as
        // DateUtil.formatDateTime renders it.
        showOrders(1);
        assertEquals(DateUtil.formatDateTime(after),
                ((TextView) list.getChildAt(0).findViewById(R.id.order_item_expire_time)).getText().toString());
    }

    @Test
    public void overdueOrderShowsItsFeeAndPaysItWithTheRenewal() {
        String orderId = Host.runningOrder("C001", "P11");
        // Pushes the order 90 minutes past its end, which the delay screen reports as 1 hour 30
        // minutes with a ¥2.00 fee.
        backend.overdue(orderId, 90 * 60 * 1000L);
        showOrders(1);
        Host.click(list.getChildAt(0).findViewById(R.id.item_9_order_delay_or_open));
        OrderDelayActivity delay = (OrderDelayActivity) Host.follow();
        assertTrue(Host.texts(delay).contains("超时费用：¥2.00"));
        // Joining turns the check into a substring search, since one view holds more than this
        // phrase; the | keeps texts from different views from running together.
        assertTrue(String.join("|", Host.texts(delay)).contains("您的订单已经超时1小时30分钟"));
        Host.click(delay.findViewById(R.id.order_delay_pay_btn));
        UserHireDelayLockActivity renew = (UserHireDelayLockActivity) Host.follow();
        TextView total = renew.findViewById(R.id.hire_lock_total_money);
        // The total is ¥4.00, which is ¥2.00 more than the plain renewal test expects for the same
        // cabin and order and matches the overdue fee.
        Host.waitUntil(() -> "总价：¥4.00".equals(total.getText().toString()));
    }

    @Test
    public void overdueFinishIsSentToPayTheFeeFirst() throws Exception {
        String orderId = Host.runningOrder("C001", "P11");
        // Ten minutes overdue. The order is read from order/list and converted to OrderItemResp
        // with Gson, so OrderFinishActivity can be opened directly without the list screen.
        backend.overdue(orderId, 10 * 60 * 1000L);
        JSONObject item = Host.api("order/list").optJSONArray("result").optJSONObject(0);
        com.zalnodex.witbox.common.network.v2.take.OrderItemResp order = new com.google.gson.Gson()
                .fromJson(item.toString(), com.zalnodex.witbox.common.network.v2.take.OrderItemResp.class);
        OrderFinishActivity finish = Host.start(OrderFinishActivity.class, new Intent().putExtra("KEY_ORDER_ENTITY", order));
        Host.click(finish.findViewById(R.id.order_finish_ok_btn));
        // Confirming the take-out dialog sends an overdue order to OrderDelayActivity instead of
        // finishing it, and the payment started there is a FINISH for 1.
        Host.click(Host.dialog("请确认已取出格子中的物品").findViewById(R.id.dialog_btn_ok));
        OrderDelayActivity delay = (OrderDelayActivity) Host.follow();
        Host.click(delay.findViewById(R.id.order_delay_pay_btn));
        Intent pay = Host.nextStarted();
        PrePayEntity entity = (PrePayEntity) pay.getSerializableExtra("KEY_PRE_PAY_ENTITY");
        assertEquals(OrderAction.FINISH, entity.getOrderAction());
        assertEquals(0, new BigDecimal("1").compareTo(entity.getMoney()));
    }
}
