/* Stand-in for com.base.http (not available here): device values for the health plugin. */
package com.base.http.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return com.base.http.util.DeviceUtils.getAndroidId(context);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        return com.base.http.util.DeviceUtils.getLanguage(context);
    }

    public static String getCountry(Context context) {
        return com.base.http.util.DeviceUtils.getCountry(context);
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }

    /** The active network's type name (as "WIFI", "MOBILE"), "NONE" when there is none. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static int getAppVersionCode(Context context) {
        return com.base.http.util.DeviceUtils.getVersionCode(context);
    }
}
