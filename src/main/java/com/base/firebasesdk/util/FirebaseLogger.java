/*
 * Writes Android log lines only while debug output is enabled, prefixing each with the thread name
 * and the calling file, method and line. Each public log method checks the flag and captures its
 * caller from a fresh stack trace into shared static fields, then formats and emits the message.
 * setDebugEnabled also switches HTTP library logging on or off.
 */
package com.base.firebasesdk.util;

import android.util.Log;

import com.base.http.HttpLog;

public class FirebaseLogger {

  static String TAG = "FirebaseSdk";
  /**
   * False until setDebugEnabled(true) is called, so every log method returns early by default.
   */
  static boolean debugEnabled;

  public static void setDebugEnabled(boolean debugEnabled) {
    FirebaseLogger.debugEnabled = debugEnabled;

    //设置http log 是否输出
    HttpLog.setDebug(FirebaseLogger.debugEnabled);
  }

  /**
   * Static fields hold the latest caller, filled just before formatting each message; the log
   * methods are synchronized, so one call's caller is not overwritten by another thread's.
   */
  static String callerFile;
  static String callerMethod;
  static int callerLine;

  private static String formatMessage(String message) {
    // Produces, for example, "main[MainActivity.java:onCreate:42]started".
    return Thread.currentThread().getName() + "[" + callerFile + ":" + callerMethod + ":" + callerLine + "]" + message;
  }

  private static void recordCallerInfo(StackTraceElement[] stackTraceElements) {
    // Index 0 is the log method that created the Throwable, so index 1 is its caller. This holds
    // only while recordCallerInfo is called directly from a public log method.
    callerFile = stackTraceElements[1].getFileName();
    callerMethod = stackTraceElements[1].getMethodName();
    callerLine = stackTraceElements[1].getLineNumber();
  }

  public static synchronized void logError(String message) {

    if (!debugEnabled) {
      return;
    }

    recordCallerInfo(new Throwable().getStackTrace());
    Log.e(TAG, formatMessage(message));
  }

  public static synchronized void logErrorWithTag(String tag, String message) {

    if (!debugEnabled) {
      return;
    }

    recordCallerInfo(new Throwable().getStackTrace());
    Log.e(tag, formatMessage(message));
  }

  public static synchronized void logDebug(String message) {
    if (!debugEnabled) {
      return;
    }

    recordCallerInfo(new Throwable().getStackTrace());
    Log.d(TAG, formatMessage(message));
  }

  public static synchronized void logInfo(String message) {
    if (!debugEnabled) {
      return;
    }

    recordCallerInfo(new Throwable().getStackTrace());
    Log.i(TAG, formatMessage(message));
  }
}
