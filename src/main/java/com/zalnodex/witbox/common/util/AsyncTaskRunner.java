/*
 * Runs AsyncTasks on a shared pool of twenty threads where the platform lets a caller pick the
 * executor, and on the default execute path otherwise.
 */
package com.zalnodex.witbox.common.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskRunner {

    private static ExecutorService executor =
            Executors.newFixedThreadPool(20);

    public static synchronized void execute(AsyncTask<?, ?, ?> task) {
        if (AndroidVersion.isHoneycombOrLater()) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }
}
