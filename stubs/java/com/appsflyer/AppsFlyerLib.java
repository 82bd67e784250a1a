/*
 * Stand-in for the AppsFlyer attribution library's AppsFlyerLib (the members the app calls). No
 * attribution service is reached: each event is logged.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", "event " + eventName + " " + values);
    }
}
