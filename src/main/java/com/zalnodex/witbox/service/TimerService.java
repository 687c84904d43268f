/*
 * Started service that runs a self-rescheduling one-minute tick on the main thread. Each tick
 * checks UpdateTimeGate and, if box positions are due, sends a local broadcast. onStartCommand and
 * onDestroy are the only places that start and stop the tick.
 */
package com.zalnodex.witbox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.UpdateTimeGate;

/**
 * Keeps the cabinet map fresh while the app runs: every minute, once the box positions are due
 * (UpdateTimeGate), it asks the map for new data with REFRESH_MAP_DATA_LIST.
 */
public class TimerService extends Service {

    private static final long PERIOD = 60 * 1000L;

    /**
     * Uses the main looper, so the tick and its broadcast run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (UpdateTimeGate.isBoxPositionRefreshDue(TimerService.this)) {
                LocalBroadcastHelper.getInstance(TimerService.this).sendLocalBroadcast("REFRESH_MAP_DATA_LIST");
            }
            // Rescheduled after the check, so each period counts from the end of the previous
            // tick.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start restarts the period instead of adding a second timer.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PERIOD);
        // START_STICKY asks the system to recreate the service after it is killed; the tick then
        // starts again from onStartCommand.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The posted tick holds a reference to this service; if it were left posted, it would keep
        // running and broadcasting after destruction.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder; the service is driven only by start commands.
        return null;
    }
}
