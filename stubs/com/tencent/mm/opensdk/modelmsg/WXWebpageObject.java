package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for WeChat's shared web page (a sign-in and social service, not rebuilt). */
public class WXWebpageObject {

    public String webpageUrl;
}
