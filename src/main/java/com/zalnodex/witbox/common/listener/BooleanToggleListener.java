/*
 * Callback that reports a new checked state after a toggle.
 */
package com.zalnodex.witbox.common.listener;

public interface BooleanToggleListener {
    void onToggle(boolean checked);
}
