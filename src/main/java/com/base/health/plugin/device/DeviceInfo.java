/*
 * Collects device, locale, network, channel and version fields from DeviceUtils into one JSON
 * object, and can return it either as that object or as the UTF-8 bytes of its text run through
 * Base64Utils. encodeInfo calls buildInfo first and passes on its null, so callers of either
 * method must handle null rather than an exception.
 */
package com.base.health.plugin.device;

import android.content.Context;

import com.base.http.LogUtils;
import com.base.http.device.DeviceUtils;
import com.base.http.security.Base64Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static String encodeInfo(Context context) {
        try {
            JSONObject jsonObject = buildInfo(context);
            if (jsonObject == null) {
                return null;
            } else {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // expected to run in practice.
                byte[] rawByte = jsonObject.toString().getBytes("utf-8");
                return Base64Utils.encode(rawByte);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.error("DeviceBase64", e.toString());
            return null;
        }
    }

    public static JSONObject buildInfo(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // On Android's org.json, put with a null value removes the key instead of storing it,
            // so a getter that returns null leaves that field out of the JSON.
            jsonObject.put("did", DeviceUtils.getDeviceId(context));
            jsonObject.put("lang", DeviceUtils.getLanguage(context));
            jsonObject.put("country", DeviceUtils.getCountry(context));
            jsonObject.put("country_cm", DeviceUtils.getChannel(context));
            jsonObject.put("net_type", DeviceUtils.getNetworkType(context));
            jsonObject.put("channel", DeviceUtils.getChannel(context));
            jsonObject.put("phone_model", DeviceUtils.getPhoneModel());
            jsonObject.put("dtype", 1);
            jsonObject.put("app_version_number", DeviceUtils.getAppVersionCode(context));
            jsonObject.put("system_version_name", DeviceUtils.getSystemVersion());
            jsonObject.put("sdk_version_number", 1);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
