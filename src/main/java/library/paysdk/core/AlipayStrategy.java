/*
 * Runs an Alipay app payment for a ZfbEntity. pay checks that the Alipay app is installed and that
 * the pay string is not empty, then runs the blocking SDK call in an AsyncTask. onPostExecute
 * turns the returned map into an AlipayResult and reports success only for status "9000". Every
 * other outcome, including exceptions, goes through fail, which reports code -1 to the callback
 * or, with no callback, finishes the context as an Activity.
 */
package library.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalnodex.witbox.common.util.AsyncTaskRunner;
import com.zalnodex.witbox.common.util.DeviceUtil;

import java.util.Map;

import library.paysdk.model.ZfbEntity;

public class AlipayStrategy implements PayStrategy<ZfbEntity> {

    private Context context;
    private ZfbEntity entity;

    @Override
    public PayStrategy init(Context context, ZfbEntity entity) {
        this.context = context;
        this.entity = entity;
        return this;
    }

    @Override
    public void pay(PayBack callback) {
        try {
            if (!this.isAlipayInstalled(this.context)) {
                // thrown shows a toast and then throws, so the catch below turns a missing app
                // into a failure with this message.
                thrown("手机没有安装支付宝，请先安装支付宝");
            }
            if (TextUtils.isEmpty(this.entity.getPay())) {
                throw new NullPointerException("支付参数不能为null");
            }
            AsyncTaskRunner.execute(new AlipayAsyncTask(callback));
        } catch (Exception e) {
            this.fail(callback, e.getMessage());
        }
    }

    private void fail(PayBack callback, String message) {
        // With no callback, the context is cast to Activity and finished, so it must be an
        // Activity in that case.
        if (callback != null) {
            callback.failure(-1, message);
            return;
        }
        ((Activity) AlipayStrategy.this.context).finish();
    }

    private void thrown(String message) throws Exception {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        throw new ClassNotFoundException(message);
    }

    //判断支付宝是否安装
    private boolean isAlipayInstalled(Context context) {
        return DeviceUtil.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    private final class AlipayAsyncTask extends AsyncTask<Object, Object, AlipayResult> {

        private PayBack callback;

        public AlipayAsyncTask(PayBack callback) {
            this.callback = callback;
        }

        /**
         * Runs off the main thread. Any exception from the SDK call is printed and becomes a null
         * result, which onPostExecute reports as "支付信息异常".
         */
        @Override
        protected AlipayResult doInBackground(Object[] objects) {
            try {
                return new AlipayResult(AlipayStrategy.this.executePay(AlipayStrategy.this.context, AlipayStrategy.this.entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AlipayResult result) {
            super.onPostExecute(result);
            if (result == null) {
                AlipayStrategy.this.fail(this.callback, "支付信息异常");
                return;
            }
            // Only status "9000" counts as success. With no callback, success falls back to
            // fail(null, null), which finishes the Activity.
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                if (this.callback != null) {
                    this.callback.success();
                } else {
                    AlipayStrategy.this.fail(null, null);
                }
                return;
            }
            // Any other status is reported with the memo text, which is null if the map had no
            // memo key.
            AlipayStrategy.this.fail(this.callback, result.getMemo());
        }
    }

    private Map<String, String> executePay(Context context, ZfbEntity entity) {
        // PayTask is built from the context cast to Activity, so a non-Activity context throws
        // here and is caught in doInBackground.
        return new PayTask((Activity) context).payV2(entity.getPay(), true);
    }

    private class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * Copies only the resultStatus, result and memo keys and ignores all others. A null map
         * leaves all three null, so the payment counts as failed.
         */
        public AlipayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
    }
}
