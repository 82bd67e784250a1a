package com.cs.bd.commerce.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that each process reads again from the file when it asks for them.
 */
public class MultiprocessSharedPreferences {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }
}
