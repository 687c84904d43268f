package com.zalnodex.witbox.common.js;

/**
 * JavaScriptInterface : WebView与JS交互时需要实现本接口
 */
public interface IJavaScriptInterface {

}
