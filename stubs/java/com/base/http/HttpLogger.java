/* Stand-in for com.base.http (not available here): the library's plain log, on while HttpLog's debug is set. */
package com.base.http;

import android.util.Log;

public class HttpLogger {
    static final String TAG = "BaseHttp";
    static boolean debug;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
