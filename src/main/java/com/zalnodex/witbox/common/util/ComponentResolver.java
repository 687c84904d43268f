/*
 * Maps a base Activity, Service or BroadcastReceiver class to a concrete class that the app's own
 * manifest declares and that extends it, caching the answer by the base class name.
 * resolveComponent picks which manifest list to scan from the kind of class passed in. The three
 * find methods share one pattern: read the package info for that list, load each declared class by
 * name, and return the first one assignable to the requested class. When nothing matches or the
 * lookup fails, the requested class itself is returned and cached.
 */
package com.zalnodex.witbox.common.util;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.HashMap;

/**
 * @Description: Android 动态加载和解析组件类 内部缓存以避免多次解析
 */
public class ComponentResolver {

    /**
     * Keyed by the requested class's fully qualified name; entries are never removed, so a result
     * stays fixed for the rest of the process.
     */
    private static HashMap<String, Class<?>> componentCache = new HashMap<String, Class<?>>();

    /**
     * Returns null for a null argument or for a class of none of the three component kinds; such
     * nulls are not cached, so they are worked out again on each call.
     */
    public static Class<?> resolveComponent(Context context, Class<?> clazz) {
        if (context == null || clazz == null) {
            return null;
        }
        String name = clazz.getName();
        Class<?> result = componentCache.get(name);
        if (result == null) {
            // Activity is tested first, then Service, then BroadcastReceiver.
            if (Activity.class.isAssignableFrom(clazz)) {
                result = findActivityClass(context, clazz);
            } else if (Service.class.isAssignableFrom(clazz)) {
                result = findServiceClass(context, clazz);
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                result = findReceiverClass(context, clazz);
            }
            if (result != null) {
                componentCache.put(name, result);
            }
        }
        return result;
    }

    private static Class<?> findActivityClass(Context context, Class<?> clazz) {
        String pkgName = context.getApplicationInfo().packageName;
        PackageInfo info;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return clazz;
        }

        // Manifest order decides the result when several declared activities extend clazz; a class
        // declared under its own name matches itself.
        ActivityInfo[] activities = info.activities;
        if (activities == null) {
            return clazz;
        }

        int num = activities.length;
        for (int i = 0; i < num; i++) {
            Class<?> cls = null;
            try {
                // A declared name whose class cannot be loaded is skipped.
                cls = Class.forName(activities[i].name);
            } catch (ClassNotFoundException e) {
                continue;
            }

            if (clazz.isAssignableFrom(cls)) {
                return cls;
            }
        }
        return clazz;
    }

    private static Class<?> findReceiverClass(Context context, Class<?> clazz) {
        String pkgName = context.getApplicationInfo().packageName;
        PackageInfo info;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(pkgName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return clazz;
        }

        // Receivers are described by ActivityInfo entries, so their names are read the same way as
        // activities.
        ActivityInfo[] receivers = info.receivers;
        if (receivers == null) {
            return clazz;
        }

        int num = receivers.length;
        for (int i = 0; i < num; i++) {
            Class<?> cls = null;
            try {
                cls = Class.forName(receivers[i].name);
            } catch (ClassNotFoundException e) {
                continue;
            }

            if (clazz.isAssignableFrom(cls)) {
                return cls;
            }
        }
        return clazz;
    }

    private static Class<?> findServiceClass(Context context, Class<?> clazz) {
        String pkgName = context.getApplicationInfo().packageName;
        PackageInfo info;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return clazz;
        }

        // Services are scanned the same way, in manifest order.
        ServiceInfo[] services = info.services;
        if (services == null) {
            return clazz;
        }

        int num = services.length;
        for (int i = 0; i < num; i++) {
            Class<?> cls = null;
            try {
                cls = Class.forName(services[i].name);
            } catch (ClassNotFoundException e) {
                continue;
            }

            if (clazz.isAssignableFrom(cls)) {
                return cls;
            }
        }
        return clazz;
    }
}
