/*
 * payV2 ignores its arguments and returns at once, whereas Alipay's blocks while paying.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay task (a billing service, not rebuilt): it answers "cancelled" (6001)
 * unless a test sets {@link #answer}; nothing is ever paid.
 */
public class PayTask {

    /** resultStatus of every answer; only a test sets it. */
    public static volatile String answer = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("memo", "9000".equals(answer) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
