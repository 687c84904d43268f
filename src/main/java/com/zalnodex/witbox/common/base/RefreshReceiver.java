/*
 * Forwards each received broadcast's action to an ActionListener. It skips null intents, a missing
 * listener, empty actions and the placeholder "DO_NOTHING_ACTION" (compared ignoring case), which
 * BaseActivity registers when a screen names no actions. Any exception from the listener is caught
 * and dropped, so a failing handler does not propagate out of onReceive.
 */
package com.zalnodex.witbox.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class RefreshReceiver extends BroadcastReceiver {
    private ActionListener listener;

    public RefreshReceiver(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && listener != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action) || action.equalsIgnoreCase("DO_NOTHING_ACTION")) {
                    return;
                }

                this.listener.onAction(context, action, intent);
            }


        } catch (Exception e) {

        }
    }
}
