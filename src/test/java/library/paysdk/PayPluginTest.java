/*
 * Checks that PayPlugin reports a payment it cannot start through PayBack.failure with code -1.
 * The two cases are a WeChat payment with no WeChat installed and a ZfbEntity with no pay type
 * set. pay() records each callback in failures as its code and message, or as paid, so the last
 * assertion sees both outcomes in order.
 */
package library.paysdk;

import android.content.Context;

import com.zalnodex.witbox.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import library.paysdk.core.PayBack;
import library.paysdk.enums.PayType;
import library.paysdk.model.PayEntity;
import library.paysdk.model.WxEntity;
import library.paysdk.model.ZfbEntity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> failures = new ArrayList<>();

    private void pay(PayEntity entity) {
        PayPlugin.getPayPlugin().pay(context, entity, new PayBack() {
            @Override
            public void success() {
                failures.add("paid");
            }

            @Override
            public void failure(int code, String message) {
                failures.add(code + " " + message);
            }
        });
        Host.follow();
    }

    @Test
    public void paymentsThatCannotStartFail() {
        Host.freshProcess();
        // Nothing here installs WeChat, unlike UserHirePayActivityTest, so this payment must fail
        // with a toast and a failure callback.
        WxEntity weChat = new WxEntity("wx", "1", "n", "p", "prepay", "Sign=WXPay", "s");
        weChat.setPayType(PayType.PAY_WX_APP);
        pay(weChat);
        assertEquals("手机没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());

        // With no pay type set, this payment fails with code -1 and its own message.
        ZfbEntity unknown = new ZfbEntity("order");
        pay(unknown);
        // No paid entry appears, so neither payment reached success.
        assertEquals(List.of("-1 手机没有安装微信，请先安装微信", "-1 支付策略为空"), failures);
    }
}
