/* Stand-in for com.base.http (not available here): switches the library's debug log. */
package com.base.http;

public class HttpLog {
    public static void setDebug(boolean debug) {
        HttpLogger.debug = debug;
    }
}
