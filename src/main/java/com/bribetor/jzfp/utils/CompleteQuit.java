/*
 * Tracks open activities in one shared list so the app can return to MainActivity or close every
 * screen at once. getInstance creates the single instance on first use. Each activity registers
 * itself through addActivity, and home or exit later finish the tracked ones.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.app.Application;

import com.bribetor.jzfp.ui.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 返回首页、退出整个应用
 */
public class CompleteQuit extends Application {

    // 单例模式；保证此类在内存中只有一份对象
    private static CompleteQuit instance;

    // 存放Activity的List，进行管理
    private List<Activity> activityList;

    // 无参构造函数
    private CompleteQuit() {

        activityList = new LinkedList<Activity>();

    }

    // 获取单例模式实例
    public static CompleteQuit getInstance() {

        if (instance == null) {
            instance = new CompleteQuit();
        }
        return instance;
    }

    // 添加能被完全退出的Activity
    public void addActivity(Activity activity) {

        // Activities are held strongly; finishing ones are dropped before a new one is added.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    // 退出到主页
    public void home() {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // MainActivity instances stay open and stay listed; all others are finished and
            // removed through the iterator, which avoids ConcurrentModificationException.
            if(activity instanceof MainActivity){}else {
                activity.finish();
                it.remove();
            }
        }
    }

    // 退出整个应用程序
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Cleared after the loop, since removing inside a for-each would throw
        // ConcurrentModificationException.
        activityList.clear();
    }
}
