/*
 * Decides when periodic work is due by keeping timestamps in AppPrefs under fixed keys and
 * comparing them with the current time. Each check has a paired mark method that must be called
 * after the work runs, or the check keeps reporting it as due. Whether HttpModeType.valueOf(4)
 * equals RELEASE picks the interval. Shorter intervals apply when it does not, and a once-per-day
 * update check applies when it does.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;

import java.util.Calendar;

import library.network.enums.HttpModeType;

/**
 * description: 存储更新时间戳的分割线
 */
public class UpdateTimeGate {

    private static final String PRE_UPDATE_MILLIS_TIME_STEP = "PRE_UPDATE_MILLIS_TIME_STEP";

    private static final String PRE_UPDATE_DAY_TIME_STEP = "PRE_UPDATE_DAY_TIME_STEP";

    private static final String PRE_MSG_STATE_STEP = "PRE_MSG_STATE_STEP";

    private static final String PRE_REFRESH_BOX_POSITION_TIME_STEP = "PRE_REFRESH_BOX_POSITION_TIME_STEP";


    /**
     * 比较记录的年内天数与今天是否不同
     */
    private static boolean isDayChanged(Context context, String key) {
        // Only the day of year is stored, so the same day number a year later counts as unchanged;
        // a mark on day 45 still matches day 45 of the next year.
        return AppPrefs.getLongPref(context, key)
                != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * diff需要的时间间隔
     */
    private static boolean isIntervalElapsed(Context context, String key, long diff) {
        // abs() treats a clock moved backwards like time passing forwards, so a gap beyond diff in
        // either direction makes the check true.
        return Math.abs(System.currentTimeMillis() - AppPrefs.getLongPref(context, key)) > diff;
    }


    private static void markTimeStamp(Context context, String key) {
        AppPrefs.setLongPref(context, key, System.currentTimeMillis());
    }

    private static void markDayStamp(Context context, String key) {
        AppPrefs.setLongPref(context, key,
                Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }


    /**
     * 更新逻辑
     */
    public final static boolean shouldUpdate(final Context context) {
        // When the mode is not RELEASE, true more than 60 s after markUpdated; in RELEASE, true
        // once the day of year differs from the one marked.
        return HttpModeType.RELEASE != HttpModeType.valueOf(4)
                ? isIntervalElapsed(context, PRE_UPDATE_MILLIS_TIME_STEP, 1000 * 60)
                : isDayChanged(context, PRE_UPDATE_DAY_TIME_STEP);
    }


    public final static void markUpdated(final Context context) {
        // Branches the same way as shouldUpdate, so the mark lands in the key that shouldUpdate
        // reads.
        if (HttpModeType.RELEASE != HttpModeType.valueOf(4)) {
            markTimeStamp(context, PRE_UPDATE_MILLIS_TIME_STEP);
        } else {
            markDayStamp(context, PRE_UPDATE_DAY_TIME_STEP);
        }
    }


    public final static void markMsgStateChecked(final Context context) {
        markTimeStamp(context, PRE_MSG_STATE_STEP);
    }

    public final static boolean isMsgStateDue(final Context context) {
        // Due after 2 s when the mode is not RELEASE, and after 5 s in RELEASE.
        final long timeStep = HttpModeType.RELEASE != HttpModeType.valueOf(4)
                ? 2000 : 1000 * 5;
        return isIntervalElapsed(context, PRE_MSG_STATE_STEP,
                timeStep);
    }


    public final static boolean isBoxPositionRefreshDue(final Context context) {
        // Due after 30 s when the mode is not RELEASE, and after 60 s in RELEASE.
        final long timeStep = HttpModeType.RELEASE != HttpModeType.valueOf(4)
                ? 1000 * 30 : 1000 * 60;
        return isIntervalElapsed(context, PRE_REFRESH_BOX_POSITION_TIME_STEP,
                timeStep);
    }

    public final static void markBoxPositionRefreshed(final Context context) {
        markTimeStamp(context, PRE_REFRESH_BOX_POSITION_TIME_STEP);
    }
}
