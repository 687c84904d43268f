/*
 * Starts activities from a single shared instance: each navigateTo overload builds an explicit
 * Intent for the target class through buildIntent, attaches its extras, then hands it to
 * startIntent. The Context given to the first getInstance call is kept for the life of the process
 * and used for every launch, and the argument of later calls is ignored. Every Intent carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * description: Activity 以及 Intent 跳转类
 */
public class ActivityNavigator {

    private static ActivityNavigator instance;

    private Context context;

    private ActivityNavigator(Context context) {
        this.context = context;
    }

    public static ActivityNavigator getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityNavigator.class) {
                if (instance == null) {
                    instance = new ActivityNavigator(context);
                }
            }
        }
        return instance;
    }


    private void startIntent(Intent intent) {
        context.startActivity(intent);
    }

    private Intent newIntent() {
        return new Intent();
    }

    private Intent buildIntent(Class<?> clz) {
        final Intent intent = newIntent();
        intent.setClass(context, clz);
        // Needed when context is not an Activity, such as an application context, since starting
        // an activity from one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void navigateTo(Class<?> cls) {
        startIntent(buildIntent(cls));
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        final Intent intent = buildIntent(cls);
        intent.putExtras(bundle);
        startIntent(intent);
    }

    public void navigateTo(Class<?> cls, String key, int id) {
        final Intent intent = buildIntent(cls);
        intent.putExtra(key, id);
        startIntent(intent);
    }

    /**
     * obj must be Serializable or Parcelable, or the activity starts without that extra; this
     * includes null. Serializable is tested first, so an object that is both is stored as
     * Serializable.
     */
    public <T> void navigateTo(Class<?> cls, String key, T obj) {
        final Intent intent = buildIntent(cls);
        if (obj instanceof Serializable) {
            intent.putExtra(key, (Serializable) obj);
        } else if (obj instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) obj);
        }
        startIntent(intent);
    }

    /**
     * keys and vals are paired by index, so vals must be at least as long as keys or an
     * ArrayIndexOutOfBoundsException is thrown before anything is started.
     */
    public void navigateTo(Class<?> cls, String[] keys, String[] vals) {
        final Intent intent = buildIntent(cls);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], vals[i]);
        }
        startIntent(intent);
    }
}
