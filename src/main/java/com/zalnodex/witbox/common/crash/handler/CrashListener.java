package com.zalnodex.witbox.common.crash.handler;

import java.io.File;

/**
 * CrashHandler calls these in order: getExtraInfo, onLogWritten, then onCrash on a separate Looper
 * thread.
 */
public interface CrashListener {

    /**
     * 通过此方法获取拼接在日志前面的信息
     * @return 前缀信息
     */
    String getExtraInfo();

    /**
     * 日志记录完成后通知外面
     * @param file 日志文件
     */
    void onLogWritten(File file);

    /**
     * 崩溃的时候通知外面
     * @param tr
     * @param throwable
     */
    void onCrash(Thread tr, Throwable throwable);

}
