/*
 * Hands the launching intent to the WeChat SDK, which calls onResp for a response, and finishes
 * without showing a screen. Requests are ignored, and both outcomes go to the PayPlugin singleton
 * with this activity as context.
 */
package com.zalnodex.witbox.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import library.paysdk.PayPlugin;

/**
 * WeChat hands its pay result to this activity. ERR_OK reports success to PayPlugin, every other
 * code a failure; then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK counts as paid; a user cancel or any error code is reported as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayPlugin.getPayPlugin().notifySuccess(this);
        } else {
            PayPlugin.getPayPlugin().notifyFailure(this);
        }
    }
}
