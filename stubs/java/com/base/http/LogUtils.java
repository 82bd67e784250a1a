/* Stand-in for com.base.http (not available here): error log. */
package com.base.http;

import android.util.Log;

public class LogUtils {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
