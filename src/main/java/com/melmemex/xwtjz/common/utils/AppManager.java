/*
 * A process-wide registry of open activities: a lazily created singleton holds a stack that
 * screens join with addActivity and leave with removeActivity or finishActivity. finishAllActivity
 * finishes every activity still held and then empties the stack.
 */
package com.melmemex.xwtjz.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理: keeps the open screens so they can be closed together.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈; an activity already there is not added twice.
     */
    public void addActivity(Activity activity) {
        // contains uses the activity's equals, so adding the same instance twice leaves only one
        // entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Removes the activity from the stack and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 从堆栈移除, without finishing it.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // The loop runs over a copy, so any change made to the stack while activities finish
        // cannot break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is cleared after the loop, so it also drops activities that were already
        // finishing and were skipped above.
        activityStack.clear();
    }
}
