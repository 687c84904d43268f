/*
 * Hosts one payment. onCreate reads the PayEntity from the intent, routes it through PayRouter
 * with this Activity as the callback, and then listens for the local finish broadcast. Strategy
 * results are passed on to the static callback set by setPayCallBack, and then the Activity
 * finishes itself. onDestroy clears that callback and unregisters the receiver.
 */
package library.paysdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnodex.witbox.common.util.LocalBroadcastHelper;

import library.paysdk.core.PayBack;
import library.paysdk.core.PayRouter;
import library.paysdk.model.PayEntity;
import library.paysdk.utils.PayComponent;

/**
 * 用于发起支付
 */
public class PayActivity extends Activity implements PayBack, PayComponent {

    /**
     * Static so it can be set before the Activity exists. It is shared by all instances and
     * cleared in onDestroy, so it must be set again before each launch.
     */
    private static PayBack callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 26 (O), the orientation follows the activity behind; older versions are locked
        // to portrait.
        this.setRequestedOrientation(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startPayment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
        LocalBroadcastHelper.getInstance(this).unregisterLocalReceiver(this.finishReceiver);
    }

    public static void setPayCallBack(PayBack payCallBack) {
        callback = payCallBack;
    }

    private void startPayment() {
        try {
            PayEntity entity = (PayEntity) this.getIntent().getSerializableExtra("KEY_RESULT_MODEL");
            if (entity == null) {
                this.thrown("支付参数不能为null");
            }
            PayRouter pay = new PayRouter(this);
            pay.prepare(entity).pay(this);
            // Reached whenever prepare and pay did not throw. Strategies report their own failures
            // through the callback, so this registration also runs after such a failure.
            LocalBroadcastHelper.getInstance(this).registerLocalReceiver(finishReceiver, "KEY_FINISH_ACIVITY_ACTION");
        } catch (Exception e) {
            Toast.makeText(this, "支付异常", Toast.LENGTH_SHORT).show();
            // Covers a null entity and a PayType with no strategy, which makes PayRouter throw;
            // the error reaches the callback with code -1.
            failure(-1, e.getMessage());
        }
    }

    private void thrown(String message) throws Exception {
        throw new NullPointerException(message);
    }

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("KEY_FINISH_ACIVITY_ACTION")) {
                    final Activity activity = PayActivity.this;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    };

    @Override
    public void success() {
        if (callback != null) {
            callback.success();
        }
        this.finish();
    }

    @Override
    public void failure(int code, String message) {
        if (callback != null) {
            callback.failure(code, message);
        }
        this.finish();
    }
}
