/*
 * Shows short toasts from any thread by posting each message to the main looper. The static
 * currentToast lets a new message cancel the one still on screen instead of queueing behind it,
 * and every toast is built with the application context.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ToastHelper self;
    private static Toast currentToast;

    private Handler handler;
    private Context appContext;

    private ToastHelper(Context context) {
        this.appContext = context.getApplicationContext();
        // The Handler is bound to the main looper, so posted toasts run on the UI thread whichever
        // thread calls showToast.
        this.handler = new Handler(context.getMainLooper());
    }

    public static ToastHelper getInstance(Context context) {
        if (self == null) {
            synchronized (ToastHelper.class) {
                if (self == null) {
                    self = new ToastHelper(context);
                }
            }
        }
        return self;
    }

    public void showToast(String message) {
        handler.post(new ToastRunnable(message));
    }

    private class ToastRunnable implements Runnable {

        public String message;

        public ToastRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // currentToast is only read and written inside run on the main thread, so cancelling
            // and replacing it needs no locking.
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
            currentToast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
            currentToast.show();
        }
    }

}
