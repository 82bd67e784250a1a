package com.base.firebasesdk.device;

import android.content.Context;

import com.base.firebasesdk.ConfigLoader;
import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.util.AppInfoUtils;
import com.base.firebasesdk.util.FirebaseLogger;
import com.base.http.HttpLogger;
import com.base.http.crypto.CryptoUtils;
import com.base.http.util.DeviceUtils;
import com.cs.statistic.StatisticsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Returns null when device info cannot be built or encryption fails; the payload is encrypted
     * with ConfigLoader's secret_key.
     */
    public static String encryptDeviceInfo(Context context) {
        try {
            JSONObject info = buildDeviceInfo(context);
            if (info == null) return null;
            return CryptoUtils.encrypt(info.toString(), ConfigLoader.getSecretKey(context));
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
            HttpLogger.log(e.getCause() + ":" + e.getMessage());
        }
        return null;
    }




    /**
     * A null context falls back to FirebaseSdk.appContext, which is itself null before
     * FirebaseSdk.init.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        if (context == null) {
            context = FirebaseSdk.appContext;
        }

        try {
            JSONObject info = new JSONObject();
            info.put("aid", DeviceUtils.getAndroidId(context));
            info.put("lang", DeviceUtils.getLanguage(context));
            info.put("country", DeviceUtils.getCountry(context));
            info.put("channel", AppInfoUtils.getChannelName(context));
            info.put("version_number", DeviceUtils.getVersionCode(context));
            // Includes the statistics user id alongside the android id, language, country, channel
            // and version fields.
            info.put("goid", StatisticsManager.getUserId(context));
            info.put("version_name", DeviceUtils.getVersionName(context));
            return info;
        } catch (JSONException e) {
            FirebaseLogger.logErrorWithTag("DeviceBase64", e.toString());
        }
        return null;
    }

}
