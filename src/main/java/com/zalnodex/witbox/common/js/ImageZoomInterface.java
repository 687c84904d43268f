/*
 * Declares the zoomImg call a page's JavaScript can make, passing an index and the list of image
 * URLs.
 */
package com.zalnodex.witbox.common.js;

import android.webkit.JavascriptInterface;

public interface ImageZoomInterface extends IJavaScriptInterface {
    /**
     * Without this annotation, page JavaScript cannot call the method on Android 4.2 and later.
     */
    @JavascriptInterface
    void zoomImg(final int position, String[] allUrls);
}
