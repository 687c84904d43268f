/*
 * Callers elsewhere, such as FileDeleteTask's deletion traces, still build their message strings,
 * but nothing is written anywhere.
 */
package com.zalnodex.witbox.common.util;

/**
 * 日志工具, 所有方法均为空实现
 */
public class Logger {

    public static void log(String message) {}

    public static void logWithTag(String tag, String message) {}

    public static void logMessage(String message) {}

    public static void logMessageWithTag(String tag, String message) {}

    public static void logDebug(String message) {}

}
