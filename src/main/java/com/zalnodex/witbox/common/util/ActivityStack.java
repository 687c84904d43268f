/*
 * Tracks open activities as a process-wide stack of weak references, so the stack never keeps an
 * activity from being collected. Callers push with addActivity, read the newest with
 * getTopActivity, and remove or finish entries by identity; the methods that change the stack are
 * synchronized on the single instance. Entries whose activity has been collected are dropped
 * during the scans in removeActivity and finishActivity, and skipped by finishAll. Exceptions
 * inside these scans are swallowed, so a failed call leaves the stack as it was when the exception
 * happened.
 */
package com.zalnodex.witbox.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    private static ActivityStack self;
    /**
     * An entry's get() may return null at any time once its activity is collected, so every reader
     * checks for that.
     */
    private Stack<WeakReference<Activity>> activities;

    /**
     * 构造函数
     */
    private ActivityStack() {
        this.activities = new Stack<>();
    }

    /**
     * 获取单例对象
     * @return Activity 堆栈
     */
    public static ActivityStack getInstance() {
        // Double-checked lazy creation: the inner check stops two threads that both saw null from
        // each building a stack.
        if (self == null) {
            synchronized (ActivityStack.class) {
                if (self == null) {
                    self = new ActivityStack();
                }
            }
        }
        return self;
    }

    /**
     * 添加 Activity 到栈顶
     * @param activity Activity 对象
     */
    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 获取栈顶的 Activity
     * @return Activity 对象, 如果获取不到, 则返回 null
     */
    public Activity getTopActivity() {
        // Returns null for an empty stack, or when the top activity has been collected even if
        // older live entries remain below it.
        if (activities.empty()) {
            return null;
        }
        WeakReference<Activity> activityReference = activities.lastElement();
        if (activityReference == null) {
            return null;
        }
        return activityReference.get();
    }

    /**
     * 从栈里删除指定的 Activity
     * @param activity Activity 对象
     */
    public synchronized void removeActivity(Activity activity) {
        try {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            // Scans from the oldest entry to the newest and drops collected entries on the way. It
            // stops at the first entry identical to the argument, so a second copy pushed later
            // stays in the stack; the comparison is by reference, not equals.
            while (iterator.hasNext()) {
                WeakReference<Activity> activityReference = iterator.next();
                Activity element = activityReference == null ? null : activityReference.get();
                if (element == null) {
                    iterator.remove();
                    continue;
                }

                if (element == activity) {
                    iterator.remove();
                    return;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * 清空栈并结束栈里所有的 Activity
     */
    public synchronized void finishAll() {
        try {
            // Pops from the top, so activities finish newest first, and the stack is empty
            // afterwards unless a call throws.
            while (!activities.empty()) {
                WeakReference<Activity> activityReference = activities.pop();
                if (activityReference == null) {
                    continue;
                }
                Activity element = activityReference.get();
                if (element == null) {
                    continue;
                }

                element.finish();
            }
        } catch (Exception e) {}
    }

    /**
     * 从栈里删除并结束指定的 Activity
     * @param activity Activity 对象
     */
    public synchronized void finishActivity(Activity activity) {
        try {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityReference = iterator.next();
                Activity element = activityReference == null ? null : activityReference.get();
                if (element == null) {
                    iterator.remove();
                    continue;
                }

                if (element == activity) {
                    // The entry is taken out before finish is requested, so the stack no longer
                    // lists the activity once it starts finishing.
                    iterator.remove();
                    element.finish();
                    return;
                }
            }
        } catch (Exception e) {}
    }

}
