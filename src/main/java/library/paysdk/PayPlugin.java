/*
 * Starts a payment by storing the caller's PayBack and launching PayActivity with the entity,
 * after giving PayActivity a static callback that routes its result back to notifySuccess or
 * dispatchFailure here. The caller's callback gets the result at most once per pay call, because
 * it is set to null after use. A local finish broadcast then closes PayActivity.
 */
package library.paysdk;

import android.content.Context;
import android.content.Intent;

import com.zalnodex.witbox.common.util.LocalBroadcastHelper;

import library.paysdk.core.PayBack;
import library.paysdk.model.PayEntity;
import library.paysdk.ui.PayActivity;
import library.paysdk.utils.PayComponent;

/**
 * 支付插件,调用者入口核心类
 */
public final class PayPlugin implements PayComponent {

    private static final class PayPluginHolder {
        private static PayPlugin instance = new PayPlugin();
    }

    private PayPlugin() {

    }

    /**
     * Callback for the payment in progress; each pay call replaces it, and it is set to null after
     * the first result.
     */
    private PayBack callback;

    public static final PayPlugin getPayPlugin() {
        return PayPluginHolder.instance;
    }

    public final void notifyFailure(Context context) {
        dispatchFailure(context, -1, "支付失败");
    }

    public final void notifySuccess(Context context) {
        if (callback != null) {
            callback.success();
            callback = null;
        }
        // Sent even when no callback is waiting, so the PayActivity receiver still closes the
        // screen.
        LocalBroadcastHelper.getInstance(context).sendLocalBroadcast(new Intent("KEY_FINISH_ACIVITY_ACTION"));
    }

    /**
     * 发起支付
     */
    public final synchronized void pay(Context context, PayEntity entity, PayBack callback) {
        this.callback = callback;
        this.startPayActivity(context, entity);
    }

    private final void startPayActivity(final Context context, PayEntity entity) {
        PayActivity.setPayCallBack(new PayBack() {
            @Override
            public void success() {
                notifySuccess(context);
            }

            @Override
            public void failure(int code, String message) {
                dispatchFailure(context, code, message);
            }
        });
        Intent intent = new Intent(context, PayActivity.class);
        // Starting an activity from a context that is not an Activity needs a new task, so this
        // flag lets any Context start the payment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_RESULT_MODEL", entity);
        context.startActivity(intent);
    }

    //处理支付失败
    private final void dispatchFailure(Context context, int code, String message) {
        if (callback != null) {
            callback.failure(code, message);
            callback = null;
        }
        LocalBroadcastHelper.getInstance(context).sendLocalBroadcast(new Intent("KEY_FINISH_ACIVITY_ACTION"));
    }
}
