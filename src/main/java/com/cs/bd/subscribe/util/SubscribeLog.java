package com.cs.bd.subscribe.util;

import android.util.Log;

/**
 * 订阅SDK日志, tag "SubscribeSdk"; 统计明细只在该tag开到DEBUG时打印
 */
public class SubscribeLog {
    private static final String TAG = "SubscribeSdk";

    public static boolean isLogEnabled() {
        // Enabled by setting the system property log.tag.SubscribeSdk to DEBUG.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void info(String... msgs) {
        Log.i(TAG, join(msgs));
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(String... msgs) {
        // Messages are joined only after this check passes.
        if (isLogEnabled()) {
            Log.d(TAG, join(msgs));
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Parts are joined with no separator, and a null part appends "null".
     */
    private static String join(String... msgs) {
        StringBuilder builder = new StringBuilder();
        for (String msg : msgs) {
            builder.append(msg);
        }
        return builder.toString();
    }
}
