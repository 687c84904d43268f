package com.tencent.mm.opensdk.modelbase;

/** Stand-in for WeChat's request (a billing and sign-in service, not rebuilt). */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /**
     * Accepts every request here, whereas the SDK's requests check their own fields.
     */
    public boolean checkArgs() {
        return true;
    }
}
