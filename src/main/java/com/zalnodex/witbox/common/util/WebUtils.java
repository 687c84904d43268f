/*
 * Builds an intent that opens the phone dialer.
 */
package com.zalnodex.witbox.common.util;

import android.content.Intent;
import android.net.Uri;

/**
 * description: 拨号等外部链接
 */
public class WebUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static Intent createCallIntent(String phone) {
        // The number is appended exactly as given, without escaping.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
