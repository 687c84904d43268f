/*
 * Receives a broadcast's action name together with its intent.
 */
package com.zalnodex.witbox.common.base;

import android.content.Context;
import android.content.Intent;

public interface ActionListener {
    void onAction(Context context, String action, Intent intent);
}
