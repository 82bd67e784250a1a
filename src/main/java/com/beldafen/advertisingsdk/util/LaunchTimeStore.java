package com.beldafen.advertisingsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldafen.advertisingsdk.AdSdk;

/**
 * The ad SDK's stored values (first launch time, last AB request, AB ids and data, app flags). Without
 * an init of its own it takes the SDK's context.
 */
public class LaunchTimeStore {

    private static LaunchTimeStore instance;
    private final SharedPreferences prefs;

    private LaunchTimeStore(Context context) {
        prefs = context.getSharedPreferences("adsdk_launch_time", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LaunchTimeStore(context.getApplicationContext());
        }
    }

    public static synchronized LaunchTimeStore getInstance() {
        if (instance == null) {
            init(AdSdk.getContext());
        }
        return instance;
    }

    public long getFirstLaunchTime() {
        return prefs.getLong("key_first_launch_time", 0);
    }

    public void setFirstLaunchTime(long time) {
        putLong("key_first_launch_time", time);
    }

    /** When the AB data was last requested; AbTestNetworkController writes it. */
    public long getAbTestTime() {
        return prefs.getLong("key_sdk_last_time_request_abtest_time", 0);
    }

    public String getAbTestIds() {
        return getString("key_sdk_abtest_ids", "");
    }

    public void setAbTestIds(String ids) {
        putString("key_sdk_abtest_ids", ids);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
