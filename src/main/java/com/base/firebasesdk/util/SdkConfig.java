package com.base.firebasesdk.util;

import android.content.Context;

/**
 * Reads the app's cfg_commerce_* switches, bool resources looked up by name; an absent one is false.
 */
public class SdkConfig {
    private static SdkConfig instance;
    private final Context context;

    private SdkConfig(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            // The context from the first call serves every later call.
            instance = new SdkConfig(context);
        }
        return instance;
    }

    public boolean getBoolean(String name) {
        int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }
}
