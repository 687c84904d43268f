/*
 * At start-up, installs a crash listener through CrashReporter and then runs initExtra, which
 * subclasses override for further setup. When a crash happens, the logger's own handling runs
 * first; then the top activity in ActivityStack is finished and passed to ActivityRestarter.
 */
package com.zalnodex.witbox.common.base;

import android.app.Activity;
import android.app.Application;

import com.zalnodex.witbox.common.crash.CrashReporter;
import com.zalnodex.witbox.common.crash.logger.NullCrashLogger;
import com.zalnodex.witbox.common.util.ActivityRestarter;
import com.zalnodex.witbox.common.util.ActivityStack;

public class BaseApplication extends Application {


    private void initCrashHandler() {
        NullCrashLogger logger = new NullCrashLogger(this) {
            @Override
            public void onCrash(Thread t, Throwable e) {
                super.onCrash(t, e);
                Activity top = ActivityStack.getInstance().getTopActivity();
                ActivityStack.getInstance().finishActivity(top);
                ActivityRestarter.restart(top);
            }
        };
        CrashReporter.getInstance().setCrashListener(logger).init(this);
    }

    protected void initExtra() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed before initExtra, so failures during that extra setup
        // also reach it.
        initCrashHandler();
        initExtra();
    }

}
