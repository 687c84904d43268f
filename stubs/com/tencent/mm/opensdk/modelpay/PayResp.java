package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for WeChat's pay answer (a billing service, not rebuilt). */
public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
