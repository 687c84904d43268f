/*
 * init does nothing and setAlias always succeeds, unlike JPush, which contacts its server.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the push SDK (a push service, not rebuilt). It keeps the alias it is given and
 * answers the callback with success on the main thread; no message is ever pushed.
 */
public class JPushInterface {

    /** The alias of the last setAlias call, null before any. */
    public static volatile String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }
}
