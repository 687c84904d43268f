/*
 * Hooks for loading, retrying and refreshing a screen.
 */
package com.zalnodex.witbox.common.base;

public interface ScreenCallback {
    void onLoad();

    void onRetry();

    void onRefresh();
}
