/*
 * Writes debug messages to the Android log under one fixed tag, each prefixed with the thread name
 * and the calling file, method and line. Output is suppressed unless enabled is true.
 */
package com.base.health.plugin.util;

import android.util.Log;

/**
 * 调试日志打印
 *
 */
public class Logger {

    static String TAG = "NetCheckerSdk";

    //调用者相关信息
    static int callerLine;
    /**
     * Static and shared by all threads; log is synchronized so that recording the caller and
     * building the message are not interleaved between threads.
     */
    static String callerFile;
    static String callerMethod;

    //是否开启日志输出
    private static boolean enabled;

    /**
     * 构建message
     */
    private static String buildMessage(String msg) {
        // Produces text such as main[Foo.java:run:42]message, with no space before the message.
        StringBuilder buffer = new StringBuilder();
        buffer.append(Thread.currentThread().getName());
        buffer.append("[");
        buffer.append(callerFile);
        buffer.append(":");
        buffer.append(callerMethod);
        buffer.append(":");
        buffer.append(callerLine);
        buffer.append("]");
        buffer.append(msg);
        return buffer.toString();
    }

    /**
     * 记录调用者
     */
    private static void recordCaller(StackTraceElement[] sts) {
        // Index 0 is log itself, where the Throwable is created, so index 1 is the frame that
        // called log; calling this from anywhere else would record the wrong frame.
        callerFile = sts[1].getFileName();
        callerMethod = sts[1].getMethodName();
        callerLine = sts[1].getLineNumber();
    }

    public static synchronized void log(String msg) {
        if (!enabled) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        Log.d(TAG, buildMessage(msg));
    }
}
