/*
 * Logging front end over LogUtils that prefixes each message with "[tag]: " and emits it under one
 * fixed tag, but only while logging is enabled. Messages of 3072 characters or more are split into
 * pieces of at most 3072 characters and logged one by one. logException attaches the throwable to
 * the last piece only and then also prints its stack trace.
 */
package com.pribenia.mrgunshooting.utils;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;

public class Logger {

    private static final String TAG = "【MrGun】";

    public static void setShowLog(boolean showLog) {
        LogUtils.setShowLog(showLog);
    }

    public static boolean isShowLog() {
        return LogUtils.isShowLog();
    }

    /**
     * An empty or null tag drops the bracket prefix entirely, leaving only the messages.
     */
    private static String formatMessage(String tag, Object... messages) {
        TextAppender appender = new TextAppender();
        appender.setSkipNulls(true);

        if (!TextUtils.isEmpty(tag)) {
            appender.append("[")
                    .append(tag)
                    .append("]: ");
        }

        return appender.append(messages)
                .toString();

    }

    public static void logDebug(String tag, Object... messages) {
        if (isShowLog()) {
            String msg = formatMessage(tag, messages);
            int len = msg.length();
            // Messages shorter than 3072 characters go out in one call; a message of exactly 3072
            // characters or longer goes through the chunk loop.
            if (len < 3 * 1024) {
                LogUtils.d(TAG, msg);
            } else {
                // Ceiling division: 7000 characters gives 2 full chunks plus a remainder, so count
                // is 3 and the pieces are [0,3072), [3072,6144) and [6144,7000).
                int count = len / (3 * 1024) + (len % (3 * 1024) > 0 ? 1 : 0);
                for (int i = 0; i < count; i++) {
                    int start = i * (3 * 1024);
                    int end = start + (3 * 1024);
                    if (end < len) {
                        LogUtils.d(TAG, msg.substring(start, end));
                    } else {
                        LogUtils.d(TAG, msg.substring(start));
                    }
                }
            }
        }
    }

    public static void logError(String tag, Object... messages) {
        if (isShowLog()) {
            String msg = formatMessage(tag, messages);
            int len = msg.length();
            if (len < 3 * 1024) {
                LogUtils.e(TAG, msg);
            } else {
                int count = len / (3 * 1024) + (len % (3 * 1024) > 0 ? 1 : 0);
                for (int i = 0; i < count; i++) {
                    int start = i * (3 * 1024);
                    int end = start + (3 * 1024);
                    if (end < len) {
                        LogUtils.e(TAG, msg.substring(start, end));
                    } else {
                        LogUtils.e(TAG, msg.substring(start));
                    }
                }
            }
        }
    }

    public static void logException(String tag, Object message, Throwable e) {
        if (isShowLog()) {
            String msg = formatMessage(tag, message);
            int len = msg.length();
            if (len < 3 * 1024) {
                LogUtils.e(TAG, msg, e);
            } else {
                int count = len / (3 * 1024) + (len % (3 * 1024) > 0 ? 1 : 0);
                for (int i = 0; i < count; i++) {
                    int start = i * (3 * 1024);
                    int end = start + (3 * 1024);
                    if (end < len) {
                        // Only the final chunk carries the throwable, so its stack trace is logged
                        // once, after the whole message.
                        LogUtils.e(TAG, msg.substring(start, end), i == count - 1 ? e : null);
                    } else {
                        LogUtils.e(TAG, msg.substring(start), i == count - 1 ? e : null);
                    }
                }
            }
            // Prints the stack trace again to standard error, in addition to the copy logged
            // above.
            printThrowable(e);
        }
    }

    public static void printThrowable(Throwable t) {
        if (!isShowLog()) return;

        if (t != null) {
            t.printStackTrace();
        }
    }
}
