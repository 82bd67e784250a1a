/* Stand-in for com.base.http (not available here): device values for the statistics protocols. */
package com.base.http.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.base.http.HttpInitializer;
import com.base.http.util.DeviceUtils;

public class DeviceInfo {

    /** The app's channel meta-data (base_firebase_channel), "" when none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = app.metaData == null ? null : app.metaData.get("base_firebase_channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }

    /** The version name of the app given to HttpInitializer, "" before it. */
    public static String getVersionName() {
        Context context = HttpInitializer.getContext();
        return context == null ? "" : DeviceUtils.getVersionName(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /** The IMEI, "" where the system refuses it (no permission, Android 10+). */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
