/*
 * Logs only the exception's toString(), without a stack trace, at info level under tag "kkk".
 */
package com.bribetor.jzfp.utils;

import android.util.Log;

/**
 * 异常日志输出
 */
public class Logger {
    public static void info(Exception e) {
        Log.i("kkk", e.toString());
    }

    public static void info(Throwable e) {
        Log.i("kkk", e.toString());
    }
}
