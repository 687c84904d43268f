/*
 * Appends one crash record to a file: a timestamped extra-info line, a timestamped "E/type
 * message" line, then the stack trace. writeLog is synchronized on the class and on the file
 * object, so records from concurrent crashes do not interleave.
 */
package com.zalnodex.witbox.common.crash.handler;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogWriter {

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized writeLog.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * A null argument is skipped, and IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }



    public static synchronized void writeLog(File logFile, String type, String extraInfo, String message, Throwable tr) {


        // The file needs a parent path; missing directories are created and the result is not
        // checked.
        logFile.getParentFile().mkdirs();

        // Failure to create the file is only printed; opening the FileWriter below can still
        // create it.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String time = dateFormat.format(Calendar.getInstance().getTime());

        synchronized (logFile) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            PrintWriter pw = null;
            try {
                // Append mode keeps records from earlier crashes.
                fw = new FileWriter(logFile, true);
                bw = new BufferedWriter(fw);
                // The PrintWriter wraps the FileWriter directly, so bw is flushed first; otherwise
                // the two header lines would land after the stack trace.
                pw = new PrintWriter(fw);
                bw.append(time).append(" ").append(extraInfo).append('\n');//前缀
                // With type "CrashHandler" and message "boom" this writes "<time> E/CrashHandler
                // boom"; a null message or extraInfo is written as "null".
                bw.append(time).append(" ").append("E").append('/').append(type).append(" ").append(message).append('\n');//消息
                bw.flush();
                tr.printStackTrace(pw);
                pw.flush();
                fw.flush();
            } catch (IOException e) {
                // ignored
            } finally {
                closeQuietly(fw);
                closeQuietly(bw);
                closeQuietly(pw);
            }
        }
    }
}
