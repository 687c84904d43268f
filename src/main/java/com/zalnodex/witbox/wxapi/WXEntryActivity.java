/*
 * Hands the launching intent to the WeChat SDK, which calls onResp for a response, and finishes
 * without ever showing a screen. Requests from WeChat are ignored, and the response is wrapped in
 * WxShare.WxResult and sent through LocalBroadcastHelper.
 */
package com.zalnodex.witbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalnodex.witbox.WxShare;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;

/**
 * WeChat hands its share result to this activity, which passes it on to WxShare's receiver as
 * ACTION_WX_SHARE_RESULT and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // The action and the extra key are plain strings, and the receiving side must use them
        // exactly as written here.
        Intent intent = new Intent("ACTION_WX_SHARE_RESULT");
        intent.putExtra("EXTRA_WX_RESULT", new WxShare.WxResult(resp));
        LocalBroadcastHelper.getInstance(this).sendLocalBroadcast(intent);
    }
}
