/*
 * Runs one blocking status request on the background thread with the stored login token as header,
 * and reports on the main thread through the PayBack callback. A thrown exception, an answer
 * outside the 2xx range and an empty body all reduce to a null result.
 */
package com.zalnodex.witbox.util;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.util.AppPrefs;

import library.network.model.BaseResp;
import library.network.model.HeaderReq;
import library.paysdk.core.PayBack;

import retrofit2.Response;

/**
 * Asks the server (hire/pay/status) whether the payment of a transaction went through. Code 1 is
 * paid and goes to success; any other answer, or none, goes to failure with the server's message.
 */
public class PayResultQueryTask extends AsyncTask<Object, Void, BaseResp> {

    private final Context context;
    private final String transactionId;
    private final PayBack callback;

    public PayResultQueryTask(Context context, String transactionId, PayBack callback) {
        this.context = context;
        this.transactionId = transactionId;
        this.callback = callback;
    }

    @Override
    protected BaseResp doInBackground(Object... params) {
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(context));
        try {
            Response<BaseResp> response = ApiClient.getInstance()
                    .createServiceWithoutContext(req.getHeaders(), "hire")
                    .queryPayStatus(transactionId).execute();
            // A successful response can still have a null body, which takes the same failure path
            // as a network error.
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BaseResp resp) {
        if (resp != null && resp.getCode() == 1) {
            callback.success();
        } else {
            // Example: a null result gives failure(-1, null); an answer with code 0 passes 0 and
            // the server's message on unchanged.
            callback.failure(resp == null ? -1 : resp.getCode(), resp == null ? null : resp.getMsg());
        }
    }
}
