/*
 * Builds prefixed tag strings from time zone, language, channel, country and version, each prefix
 * followed by a value from AppInfoUtils or DeviceUtils.
 */
package com.base.firebasesdk.util;

import android.content.Context;

import com.base.http.util.DeviceUtils;

import java.util.Calendar;
import java.util.Locale;

public class DeviceTagUtils {

    /**
     * 获取GMT_时区偏移信息
     */

    public static String getTimeZoneTag() {
        return "GMT_" + getTimeZoneOffsetHours();
    }

    /**
     * 计算时区差（以小时为单位）
     */
    public static int getTimeZoneOffsetHours() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. Integer division
        // truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        return zoneOffset / (60 * 60 * 1000);
    }


    public static String getLanguageTag(Context context) {
        if (context == null) return "";

        return "language_" + DeviceUtils.getLanguage(context);
    }

    public static String getChannelTag(Context context) {
        // Can throw IllegalArgumentException through getChannelName when the channel meta-data key
        // is missing.
        return "channel_" + AppInfoUtils.getChannelName(context);
    }

    public static String getCountryTag(Context context) {
        return "country_" + DeviceUtils.getCountry(context);
    }

    public static String getVersionTag(Context context) {
        return "version_" + DeviceUtils.getVersion(context);
    }

}
