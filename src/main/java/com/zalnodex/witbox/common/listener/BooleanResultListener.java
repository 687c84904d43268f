/*
 * Callback that delivers a single boolean result.
 */
package com.zalnodex.witbox.common.listener;

public interface BooleanResultListener {
    void onResult(boolean result);
}
