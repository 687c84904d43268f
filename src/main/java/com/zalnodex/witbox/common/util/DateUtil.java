/*
 * Formats epoch-millisecond timestamps with a date pattern, and turns millisecond durations into a
 * day/hour/minute string.
 */
package com.zalnodex.witbox.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description: 时间工具类
 */
public class DateUtil {

    public static String formatDateTime(long time) {
        return formatDateTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 日期格式化，注意格式输入有误会触发崩溃
     *
     * @param time   时间戳
     * @param format 格式化
     */
    public static String formatDateTime(long time, String format) {
        // A new SimpleDateFormat for each call means no formatter instance is shared between
        // threads; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 将毫秒时长格式化为 天/小时/分钟
     */
    public static String formatDuration(long duration) {
        // Seconds are dropped, zero days or hours are left out, and minutes always appear.
        // 90,061,000 ms gives "1天1小时1分钟", 86,400,000 gives "1天0分钟", and anything under a minute
        // gives "0分钟".
        long dd = duration / (24 * 3600 * 1000);

        duration -= dd * (24 * 3600 * 1000);

        long hh = duration / (3600 * 1000);

        duration -= hh * (3600 * 1000);

        long mm = duration / (60 * 1000);

        return ((0L == dd) ? "" : String.format("%d天", dd))
                + ((0L == hh) ? "" : String.format("%d小时", hh))
                + ((0L == mm) ? "0分钟" : String.format("%d分钟", mm));
    }


}
