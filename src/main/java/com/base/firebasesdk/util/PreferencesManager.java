/*
 * Wraps one private SharedPreferences file, "PreferencesManagerUtils", in a process-wide singleton
 * with typed get and put methods. It also exposes public static key names for topics, the default
 * topic and the country subscription flag.
 */
package com.base.firebasesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static String topicsKey = "topics";
    public static String defaultTopicKey = "defaultTopic";
    public static String updateCountrySubscribeKey = "update_country_subscribe";
    private static PreferencesManager instance;
    private Context context;
    private static String prefsName = "PreferencesManagerUtils";
    private SharedPreferences preferences;

    private PreferencesManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 单例模式，懒汉式
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        // The first caller's Context is kept for the life of the process; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void putInt(String key, int value) {
        // Each put opens its own editor and commit() writes synchronously on the calling thread,
        // so two puts are two separate disk writes. The commit result is not checked.
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

}
