package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat app (billing, sign-in and social, not rebuilt). Each request is kept
 * and answered the way WeChat does, by starting the app's entry activity: a pay request goes to
 * wxapi.WXPayEntryActivity, a share to wxapi.WXEntryActivity. The answer is "cancelled" unless a
 * test sets {@link #answer}; nothing is ever paid or shared.
 */
public class WeChatStandIn implements IWXAPI {

    /** Error code of every answer; only a test sets it. */
    public static volatile int answer = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** The last request sent. */
    public static volatile BaseReq lastRequest;

    private final Context context;

    WeChatStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastRequest = req;
        String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Intent intent = new Intent().setClassName(context, context.getPackageName() + entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_command_type", req.getType())
                .putExtra("_wxapi_baseresp_errcode", answer)
                .putExtra("_wxapi_baseresp_transaction", req.transaction);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        // Any command type other than 5, the pay type, is answered as a share.
        BaseResp resp = intent.getIntExtra("_wxapi_command_type", 0) == 5 ? new PayResp() : new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
        resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
        handler.onResp(resp);
        return true;
    }
}
