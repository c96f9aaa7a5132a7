/*
 * Keeps a static reference to the running Application and a list of registered activities that
 * exit finishes together.
 */
package com.cylarix.app.config;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口, 记录打开的activity, 退出登录时一起关闭
 */
public class WApplication extends Application {
    private static WApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static WApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // If an activity was added twice, only its first entry is removed.
        activityList.remove(activity);
    }

    //关闭所有的activity
    public void exit() {
        // Iterating over a copy lets removeActivity change the list during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
