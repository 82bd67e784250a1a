/* Stand-in for com.base.http (not available here): keeps the app context for the device helpers. */
package com.base.http;

import android.content.Context;

public class HttpInitializer {
    static Context context;

    public static void init(Context context) {
        HttpInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
