package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for WeChat's shared message (a sign-in and social service, not rebuilt). */
public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
