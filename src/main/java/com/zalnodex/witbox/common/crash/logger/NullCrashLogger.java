/*
 * CrashLogger subclass whose write override does nothing; it passes its context to the superclass
 * constructor and also keeps it in a field.
 */
package com.zalnodex.witbox.common.crash.logger;

import android.content.Context;

import com.zalnodex.witbox.common.crash.CrashLogger;

import java.io.File;

public class NullCrashLogger extends CrashLogger {

    private int retryCount = 1;

    private Context context;

    public NullCrashLogger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void write(String type, String extraString, File logFile) {

    }

}
