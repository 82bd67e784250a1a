/*
 * Stand-in for the AppsFlyer attribution library's event tracker (obfuscated name kept as its caller uses
 * it). No attribution service is reached: each event is logged.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class h {
    private static final h INSTANCE = new h();

    public static h c() {
        return INSTANCE;
    }

    public void a(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", "event " + eventName + " " + values);
    }
}
