/*
 * Connects crash handling to a subclass. The only callback acted on is onLogWritten, which builds
 * the device line through getExtraInfo and passes it, tagged "crash", with the file to write.
 * onCrash does nothing.
 */
package com.zalnodex.witbox.common.crash;

import android.content.Context;
import android.os.Build;

import com.zalnodex.witbox.common.crash.handler.CrashListener;
import com.zalnodex.witbox.common.util.AppInfoUtil;

import java.io.File;

/**
 * Crash listener that puts the app and device facts in front of each log entry and hands the
 * written log to write(), which subclasses fill in.
 */
public abstract class CrashLogger implements CrashListener {

    private final Context context;

    public CrashLogger(Context context) {
        this.context = context;
    }

    @Override
    public String getExtraInfo() {
        // The result holds the package name, the version name with the version code in brackets,
        // then the Android release, manufacturer and model, separated by spaces.
        return String.format("%s %s(%d) Android %s %s %s", context.getPackageName(),
                AppInfoUtil.getVersionName(context), AppInfoUtil.getVersionCode(context),
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }

    @Override
    public void onLogWritten(File file) {
        write("crash", getExtraInfo(), file);
    }

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
    }

    /**
     * Hands on the log file that CrashHandler has just written.
     */
    protected abstract void write(String type, String extraString, File logFile);
}
