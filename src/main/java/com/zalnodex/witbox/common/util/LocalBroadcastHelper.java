/*
 * Single access point for two broadcast channels: LocalBroadcastManager for in-process broadcasts,
 * and the application context for system-wide receivers. Both are bound to the application context
 * on first use, so receivers registered through the second group live on that context until
 * unregistered through it. Every call swallows exceptions, so a failed register, unregister or
 * send is silent. The varargs overloads build an IntentFilter from the action list and delegate.
 */
package com.zalnodex.witbox.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastHelper {

    private static LocalBroadcastHelper self;

    private Context context;
    private LocalBroadcastManager localBroadcastManager;

    private LocalBroadcastHelper(Context context) {
        // The first caller's context decides which application context is used; later contexts are
        // ignored.
        this.context = context.getApplicationContext();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        if (self == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (self == null) {
                    self = new LocalBroadcastHelper(context);
                }
            }
        }

        return self;
    }

    /**
     * 取消注册本地广播
     *
     * @param receiver 广播对象
     */
    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        try {
            localBroadcastManager.unregisterReceiver(receiver);
        } catch (Exception e) {}
    }

    /**
     * 注册本地广播
     *
     * @param receiver 广播对象
     * @param filter   广播过滤
     */
    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            localBroadcastManager.registerReceiver(receiver, filter);
        } catch (Exception e) {}
    }

    /**
     * 注册本地广播
     *
     * @param receiver 广播对象
     * @param actions  广播需要监听的 Action
     */
    public void registerLocalReceiver(BroadcastReceiver receiver, String... actions) {
        try {
            IntentFilter filter = new IntentFilter();
            // A null actions array registers the receiver with a filter that lists no actions.
            if (actions != null) {
                for (String action : actions) {
                    filter.addAction(action);
                }
            }
            registerLocalReceiver(receiver, filter);
        } catch (Exception e) {}
    }

    /**
     * 发送本地广播
     *
     * @param intent 要发送的广播Intent
     */
    public void sendLocalBroadcast(Intent intent) {
        try {
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {}
    }

    /**
     * 发送本地广播
     *
     * @param action 传递的 Action 值
     */
    public void sendLocalBroadcast(String action) {
        // Sends an Intent that carries only the action, which reaches receivers registered for
        // that action through registerLocalReceiver.
        sendLocalBroadcast(new Intent(action));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; the catch hides it, so a second call does nothing.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // Registration lives on the application context, so it outlasts the calling activity
            // until unregisterReceiver is called.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {}
    }

    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        try {
            IntentFilter filter = new IntentFilter();
            if (actions != null) {
                for (String action : actions) {
                    filter.addAction(action);
                }
            }
            registerReceiver(receiver, filter);
        } catch (Exception e) {}
    }

}
