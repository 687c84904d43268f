package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/** Stand-in for WeChat's API factory (a billing and sign-in service, not rebuilt). */
public class WXAPIFactory {

    /**
     * The app id is ignored here.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatStandIn(context);
    }
}
