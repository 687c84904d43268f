/*
 * Typed accessors over PrefsStore for login credentials, protocol agreement, launch and login
 * state, the token and last-known location data. Each getter supplies the value returned when its
 * key was never written, and those defaults are the only way callers can tell first use apart.
 * Doubles are saved as their String.valueOf text and parsed back, because they travel through the
 * string path of PrefsStore. Create ids are kept per type and account under a composite key.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.text.TextUtils;

public class AppPrefs {

    //region Login && Agreement
    private static final String PRE_LOGIN_PWD = "PRE_LOGIN_PWD"; //登录时的密码
    private static final String PRE_LOGIN_ACCOUNT = "PRE_LOGIN_ACCOUNT"; //登录时的用户名
    private static final String PRE_AGGREE_LOGIN_PROTOCOL = "PRE_AGGREE_LOGIN_PROTOCOL"; //是否同意登录协议

    /**
     * Saved through PrefsStore.putString, which stores a null or empty password as an empty
     * string.
     */
    public static void setLoginPassword(Context context, String password) {
        PrefsStore.putString(context, PRE_LOGIN_PWD, password);
    }

    public static String getLoginPassword(Context context) {
        return PrefsStore.getString(context, PRE_LOGIN_PWD, "");
    }

    public static void setLoginAccount(Context context, String account) {
        PrefsStore.putString(context, PRE_LOGIN_ACCOUNT, account);
    }

    public static String getLoginAccount(Context context) {
        return PrefsStore.getString(context, PRE_LOGIN_ACCOUNT, "");
    }

    /**
     * Overload for callers that want a fallback other than an empty string; PrefsStore still turns
     * a null or empty defValue into an empty string.
     */
    public static String getLoginAccount(Context context, String defValue) {
        return PrefsStore.getString(context, PRE_LOGIN_ACCOUNT, defValue);
    }

    /**
     * Defaults to true, so an install that never wrote this key reports the protocol as agreed.
     */
    public static boolean isAgreeLoginProtocol(Context context) {
        return PrefsStore.getBoolean(context, PRE_AGGREE_LOGIN_PROTOCOL, true);
    }

    public static void setAgreeLoginProtocol(Context context, boolean value) {
        PrefsStore.putBoolean(context, PRE_AGGREE_LOGIN_PROTOCOL, value);
    }
    //endregion

    //region AppLaunch
    private static final String PRE_IS_AUTHENTICATED = "PRE_IS_AUTHENTICATED";
    private static final String PRE_APP_IS_FIRST_LAUNCH = "PRE_APP_IS_FIRST_LAUNCH";

    public static void setAuthenticated(Context context, boolean authenticated) {
        PrefsStore.putBoolean(context, PRE_IS_AUTHENTICATED, authenticated);
    }

    public static boolean isAuthenticated(Context context) {
        return PrefsStore.getBoolean(context, PRE_IS_AUTHENTICATED, false);
    }

    public static boolean isFirstLaunch(Context context) {
        // Stays true until setFirstLaunch(context, false) has been written.
        return PrefsStore.getBoolean(context, PRE_APP_IS_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        PrefsStore.putBoolean(context, PRE_APP_IS_FIRST_LAUNCH, value);
    }
    //endregion

    //region LongValue
    public static long getLongPref(Context context, String key) {
        // Returns -1 for a key that was never stored, which callers cannot tell apart from a
        // stored -1.
        return PrefsStore.getLong(context, key, -1);
    }

    public static void setLongPref(Context context, String key, long value) {
        PrefsStore.putLong(context, key, value);
    }
    //endregion

    //region AppLogin
    private static final String PRE_APP_IS_LOGIN = "PRE_APP_IS_LOGIN";
    private static final String PRE_TOKEN = "PRE_TOKEN"; //登录 Token

    public static void setLoggedIn(Context context, boolean loggedIn) {
        PrefsStore.putBoolean(context, PRE_APP_IS_LOGIN, loggedIn);
    }

    public static boolean isLoggedIn(Context context) {
        return PrefsStore.getBoolean(context, PRE_APP_IS_LOGIN, false);
    }

    public static void setToken(Context context, String token) {
        PrefsStore.putString(context, PRE_TOKEN, token);
    }

    public static String getToken(Context context) {
        // Falls back to an empty string when no token was saved.
        return PrefsStore.getString(context, PRE_TOKEN);
    }
    //endregion

    //region Location
    private static final String PRE_LAST_CREATE_ID = "PRE_LAST_CREATE_ID";

    private static final String PRE_LAST_LAT = "PRE_LAST_LAT"; //最新位置的纬度
    private static final String PRE_LAST_LNG = "PRE_LAST_LNG"; //最新位置的经度

    private static final String PRE_LAST_RADIUS = "PRE_LAST_RADIUS"; //最新位置的半径
    private static final String PRE_IS_LACTION_SUCCESS = "PRE_IS_LACTION_SUCCESS"; //是否定位成功

    private static final String PRE_IS_SHOWN_HIRE_GUIDE = "PRE_IS_SHOWN_HIRE_GUIDE"; //是否已经显示了租房导航

    /**
     * The key is the prefix, type and account joined by underscores: type 2 and account "u1" give
     * "PRE_LAST_CREATE_ID_2_u1", and a null account gives "PRE_LAST_CREATE_ID_2_null". Returns
     * "-1" when nothing was saved under that key.
     */
    public static String getCreateId(Context context, int type, String account) {
        String format = "%s_%d_%s";
        return PrefsStore.getString(context, String.format(format, PRE_LAST_CREATE_ID, type, account), "-1");
    }

    /**
     * Must build the key with the same format as getCreateId, or the two would read and write
     * different entries.
     */
    public static void setCreateId(Context context, int type, String account, String createId) {
        String format = "%s_%d_%s";
        PrefsStore.putString(context, String.format(format, PRE_LAST_CREATE_ID, type, account), createId);
    }

    public static void setLastLatitude(Context context, double latitude) {
        // Stored as text such as "31.2304" and parsed back by getLastLatitude.
        PrefsStore.putString(context, PRE_LAST_LAT, String.valueOf(latitude));
    }

    public static double getLastLatitude(Context context) {
        String value = PrefsStore.getString(context, PRE_LAST_LAT, "");
        // An empty stored value, as for a key never set, gives 0; text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Double.valueOf(value);
    }

    public static void setLastLongitude(Context context, double longitude) {
        PrefsStore.putString(context, PRE_LAST_LNG, String.valueOf(longitude));
    }

    public static double getLastLongitude(Context context) {
        String value = PrefsStore.getString(context, PRE_LAST_LNG, "");
        return TextUtils.isEmpty(value) ? 0 : Double.valueOf(value);
    }

    public static void setLastRadius(Context context, double radius) {
        PrefsStore.putString(context, PRE_LAST_RADIUS, String.valueOf(radius));
    }

    public static double getLastRadius(Context context) {
        String value = PrefsStore.getString(context, PRE_LAST_RADIUS, "");
        return TextUtils.isEmpty(value) ? 0 : Double.valueOf(value);
    }

    public static void setLocationSuccess(Context context, boolean value) {
        PrefsStore.putBoolean(context, PRE_IS_LACTION_SUCCESS, value);
    }

    public static boolean isLocationSuccess(Context context) {
        // Reads false until a value has been recorded with setLocationSuccess.
        return PrefsStore.getBoolean(context, PRE_IS_LACTION_SUCCESS, false);
    }

    public static void setHireGuideShown(Context context, boolean shown) {
        PrefsStore.putBoolean(context, PRE_IS_SHOWN_HIRE_GUIDE, shown);
    }

    public static boolean isHireGuideShown(Context context) {
        return PrefsStore.getBoolean(context, PRE_IS_SHOWN_HIRE_GUIDE, false);
    }
    //endregion
}
