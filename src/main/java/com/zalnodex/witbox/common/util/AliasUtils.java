/*
 * Turns an account string into a push alias.
 */
package com.zalnodex.witbox.common.util;

import android.text.TextUtils;

/**
 * description: 推送别名
 */
public class AliasUtils {

    /**
     * Push aliases allow letters, digits and '_' only, so every other character becomes '_'.
     */
    public static String toAlias(String account) {
        // Null or empty input gives an empty alias. Example: "a.b@c" becomes "a_b_c".
        return TextUtils.isEmpty(account) ? "" : account.replaceAll("[^0-9A-Za-z_]", "_");
    }
}
