package com.cs.bd.subscribe.util;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtil {

    /** The device's country, lower case. */
    public static String getLocal(Context context) {
        // Locale.US keeps the lower-casing independent of the device language. For example, "US"
        // becomes "us". The result is empty when the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This returns an empty string, never null.
        return id == null ? "" : id;
    }
}
