/*
 * Builds a "||"-separated protocol-28 record carrying the package, channel, version, device
 * identifiers, user ID, time zone, language and push token, and uploads it through
 * StatisticsManager on a new thread. Nothing is sent until FirebaseSdk.initialized is true on that
 * thread. The alarm receiver calls it with an empty remark each time the alarm fires and a token
 * exists. Fields are positional, with empty placeholders for unused slots, and the record ends
 * with "||".
 */
package com.base.firebasesdk.statistic;

import android.content.Context;

import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.util.AppInfoUtils;
import com.base.firebasesdk.util.DeviceTagUtils;
import com.base.firebasesdk.util.FirebaseLogger;
import com.cs.statistic.StatisticsManager;

import java.text.SimpleDateFormat;

public class Protocol28Reporter extends StatisticProtocol {

    /**
     * 在后台线程上报28协议数据
     *
     * @param context
     * @param regId
     * @param remark
     */
    public static void report(final Context context, final String regId, final String remark){
        // A null context returns before any thread starts, since the thread reads it for nearly
        // every field.
        if(context==null){
            return;
        }

        Thread reportThread = new Thread() {
            @Override
            public void run() {
                if (!FirebaseSdk.initialized) {
                    return;
                }

                StringBuffer buffer = new StringBuffer();
                buffer.append(28);
                buffer.append("||");
                // 应用包名
                buffer.append(context.getPackageName());
                buffer.append("||");
                //渠道号
                buffer.append(com.base.http.device.DeviceInfo.getChannel(context));
                buffer.append("||");
                //注册,激活时间
                buffer.append(getCurrentTimeString());
                buffer.append("||");
                //广告ID
                buffer.append("");
                buffer.append("||");
                //register_time
                buffer.append("");
                buffer.append("||");
                //软件版本：version_name
                buffer.append(com.base.http.device.DeviceInfo.getVersionName());
                buffer.append("||");
                //app_version_code
                buffer.append(com.base.http.device.DeviceInfo.getVersionCode(context));
                buffer.append("||");
                //应用标识 --就是渠道号
                buffer.append(AppInfoUtils.getChannelName(context));
                buffer.append("||");
                //androidid
                buffer.append(com.base.http.device.DeviceInfo.getAndroidId(context));
                buffer.append("||");
                //IMEI_MEID
                buffer.append(com.base.http.device.DeviceInfo.getImei(context));
                buffer.append("||");
                //IMSI
                buffer.append("");
                buffer.append("||");
                //用户ID
                buffer.append(StatisticsManager.getUserId(context));
                buffer.append("||");
                //时区
                buffer.append(DeviceTagUtils.getTimeZoneTag());
                buffer.append("||");
                //google token
                buffer.append(regId);
                buffer.append("||");
                //语言ID
                buffer.append(DeviceTagUtils.getLanguageTag(context));
                buffer.append("||");
                //remark
                buffer.append(remark);
                buffer.append("||");
                //sdkVersion
                buffer.append("1.1.1");
                buffer.append("||");

                FirebaseLogger.logInfo("28协议：" + buffer);
                try {
                    // Failures are only logged; nothing is retried.
                    StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(buffer));
                } catch (Exception e) {
                    FirebaseLogger.logDebug(e.getClass() + ":" + e.getMessage());
                }
            }
        };
        reportThread.start();

    }

    private static String getCurrentTimeString() {
        long now = System.currentTimeMillis();
        // A fresh formatter per call, in the default time zone, so report threads never share one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(now);
    }
}
