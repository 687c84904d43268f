/*
 * Drives the pay screen for an order that is locked straight through the backend's API and paid
 * with WeChat, going through the pay SDK's PayActivity and then WXPayEntryActivity. It checks that
 * the order stays unpaid until the backend marks its transaction paid, whatever WeChat answers.
 * setUp makes WeChat appear installed, locks cabin C002 with rule P31, fills in the PrePayEntity
 * that the hire screen would pass and starts the pay screen with it. WeChatStandIn.answer is
 * static, so tearDown sets it back to user-cancel, which keeps one test's answer from reaching the
 * next.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;
import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import library.paysdk.ui.PayActivity;
import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHirePayActivityTest {

    private StandInBackend backend;
    private String orderId;
    private UserHirePayActivity pay;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm makes WeChat count as installed; PayPluginTest expects a
        // failure when it is missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The lock call returns the order id, cabin number and lattice number that the entity
        // needs.
        JSONObject lock = Host.api("order/lock", "type", "0", "cabinId", "C002", "ruleId", "P31");
        orderId = lock.optString("orderId");
        PrePayEntity entity = new PrePayEntity();
        entity.setOrderId(orderId);
        entity.setTabType(TabType.BOX);
        entity.setCabinId("C002");
        entity.setCabinNum(lock.optString("cabinNum"));
        entity.setLatticeNum(lock.optString("latticeNum"));
        entity.setMoney(new BigDecimal("2"));
        entity.setLockTime(299);
        entity.setOrderAction(OrderAction.CREATE);
        entity.setUserPwd(true);
        pay = Host.start(UserHirePayActivity.class, new Intent().putExtra("KEY_PRE_PAY_ENTITY", entity));
    }

    @After
    public void tearDown() {
        backend.stop();
        WeChatStandIn.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
    }

    /**
     * Pays and lets WeChat answer; returns the prepay's transaction.
     */
    private String payWithWeChat() {
        // Pay now must open PayActivity, which must in turn open WXPayEntryActivity, where WeChat
        // answers.
        Host.click(pay.findViewById(R.id.hire_lock_pay_now));
        assertEquals(PayActivity.class, Host.follow().getClass());
        Activity entry = Host.follow();
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        // The transaction id is the prepay id of the last request sent to WeChat with the prepay-
        // prefix cut off; markPaid takes it in that form.
        return ((PayReq) WeChatStandIn.lastRequest).prepayId.substring("prepay-".length());
    }

    @Test
    public void unpaidStaysUnpaidAndAPaidOrderShowsTheSuccessScreen() {
        // First round: WeChat answers with the default cancel, so the failure toast shows and the
        // single order stays unpaid.
        payWithWeChat();
        Host.waitUntil(() -> "支付失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Host.api("order/getNonePayOrderList").optJSONArray("data").length());

        // Second round: WeChat answers ERR_OK, but the backend has recorded no payment, so
        // returning to the screen still shows the failure and the order stays unpaid.
        WeChatStandIn.answer = BaseResp.ErrCode.ERR_OK;
        payWithWeChat();
        // Clears the old toast, so the wait below can only pass on a new failure toast.
        ShadowToast.reset();
        Host.returnTo(pay);
        Host.waitUntil(() -> "支付失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Host.api("order/getNonePayOrderList").optJSONArray("data").length());

        // Third round: only after markPaid does returning to the pay screen start
        // UserHireSuccessActivity.
        String transactionId = payWithWeChat();
        backend.markPaid(transactionId);
        Host.returnTo(pay);
        Intent success = Host.nextStarted();
        assertEquals(UserHireSuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity shown = Host.start(UserHireSuccessActivity.class, success);
        // Confirming the password dialog on the success screen must open OpenPwdSettingActivity.
        Host.click(Host.dialog("您还没有设置开柜密码").findViewById(R.id.dialog_btn_ok));
        assertEquals("com.zalnodex.witbox.ui.common.activity.OpenPwdSettingActivity", Host.nextStarted().getComponent().getClassName());
        // The success screen shows the order id from setUp, and the paid order has left the unpaid
        // list.
        assertTrue(Host.texts(shown).contains("订单编号：" + orderId));
        assertEquals(0, Host.api("order/getNonePayOrderList").optJSONArray("data").length());
    }

    @Test
    public void leavingCancelsTheUnpaidOrder() {
        // Back from the title bar asks for confirmation, and confirming must finish the screen and
        // cancel the order, leaving no unpaid order.
        Host.click(pay.findViewById(R.id.title_left_btn));
        Host.click(Host.dialog("确定放弃支付吗").findViewById(R.id.dialog_btn_ok));
        Host.waitUntil(pay::isFinishing);
        assertEquals(0, Host.api("order/getNonePayOrderList").optJSONArray("data").length());
    }
}
