/*
 * Process-wide uncaught exception handler that writes a crash to a log file and then hands it to a
 * listener. init must run first with a non-null file and listener, since uncaughtException uses
 * both. The crash is written first, then onLogWritten is called, then onCrash runs on a fresh
 * thread.
 */
package com.zalnodex.witbox.common.crash.handler;

import android.os.Looper;

import com.zalnodex.witbox.common.util.Logger;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private File logFile;
    private CrashListener listener;

    private static final CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(File logFile, CrashListener listener) {
        checkNotNull("logFile", logFile);
        checkNotNull("crashListener", listener);

        this.logFile = logFile;
        this.listener = listener;
    }

    /**
     * Throws IllegalArgumentException naming the argument, such as "The argument 'logFile' is
     * null".
     */
    public final void checkNotNull(String arg, Object object) {
        if (object == null) {
            throw new IllegalArgumentException("The argument '" + arg + "' is null");
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors while gathering extra info or writing are only logged, so the listener callbacks
        // below still run.
        try {

            String extraInfo = listener.getExtraInfo();

            //写日志
            LogWriter.writeLog(logFile, "CrashHandler", extraInfo, ex.getMessage(), ex);

        } catch (Exception e) {
            Logger.logMessageWithTag(TAG, e.getLocalizedMessage());
        }

        listener.onLogWritten(logFile);

        // onCrash runs on a new thread given its own Looper, so code that needs one on the current
        // thread, such as showing a Toast, can work while the crashing thread is ending.
        new Thread(() -> {
            //子线程爬上一个 Looper
            Looper.prepare();

            //回调
            try {
                listener.onCrash(thread, ex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //开个无限循环，不让线程提前结束
            Looper.loop();
        }).start();

    }
}
