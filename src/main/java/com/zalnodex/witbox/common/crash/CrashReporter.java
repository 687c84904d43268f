/*
 * Installs a crash handler for the whole process. init builds a log file name from the app label,
 * falling back to the package name, places it in the logs directory, and passes it with the stored
 * crash listener to CrashHandler, which then becomes the default uncaught exception handler.
 * setCrashListener must come before init, because init hands over whatever listener is stored
 * then, and CrashHandler rejects null.
 */
package com.zalnodex.witbox.common.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.Logger;
import com.zalnodex.witbox.common.crash.handler.CrashHandler;

import java.io.File;

public class CrashReporter {

    private static final CrashReporter instance = new CrashReporter();
    /**
     * Worked out on the first init and reused by later calls.
     */
    private String logName;
    private CrashLogger crashListener;


    public static CrashReporter getInstance() {
        return instance;
    }

    private CrashReporter() {

    }

    private final File getLogFile(Context context, String fileName) {
        return new File(FileUtils.getLogsDir(context), fileName);
    }

    /**
     * Any failure reading the label resource is swallowed; a missing or empty label gives the
     * package name, so the log becomes "<package>.log".
     */
    private String getAppName(Context context) {
        String appName = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
            // ignored
        }

        if (TextUtils.isEmpty(appName)) {
            appName = context.getPackageName();
        }

        return appName;
    }

    /**
     * Returns this so setup can chain, as in getInstance().setCrashListener(x).init(context).
     */
    public CrashReporter setCrashListener(CrashLogger crashListener) {
        this.crashListener = crashListener;
        return this;
    }

    public void init(Context context) {
        if (logName == null) {
            logName = getAppName(context) + ".log";
        }

        File logFile = getLogFile(context, logName);

        CrashHandler.getInstance().init(logFile, crashListener);

        //全局捕获异常
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        // Logs the class now installed, showing the registration took effect.
        Logger.logWithTag("AndroidCrash", "init success: " + Thread.getDefaultUncaughtExceptionHandler().getClass());
    }

}
