/*
 * Builds a "||"-separated protocol-27 record of app, device and user identifiers plus the caller's
 * action fields, and hands it to StatisticsManager for upload. report() does all of its work on a
 * new thread, which the advertising-ID lookup needs because Play Services refuses that call on the
 * main thread. Fields are appended by position, so their order is the record format, and every
 * field, the last included, is followed by "||".
 */
package com.base.firebasesdk.statistic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.base.firebasesdk.FirebaseSdk;
import com.base.firebasesdk.util.AppInfoUtils;
import com.base.firebasesdk.util.FirebaseLogger;
import com.cs.statistic.StatisticsManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class Protocol27Reporter extends StatisticProtocol{

    /**
     * actionId, value and remark are written verbatim; a null one becomes the text "null" through
     * StringBuffer.append.
     */
    public static void report(final @NonNull Context context, final String actionId, final String value, final String remark) {

        Thread reportThread = new Thread() {
            @Override
            public void run() {
                // The check runs on the worker thread, so a report made before initialization is
                // dropped rather than queued.
                if (!FirebaseSdk.initialized) {
                    return;
                }

                StringBuffer buffer = new StringBuffer();
                // The record opens with the protocol number 27, followed by a fixed 0 field.
                buffer.append(27);
                buffer.append("||");
                buffer.append(0);
                buffer.append("||");
                buffer.append(com.base.http.device.DeviceInfo.getChannel(context));
                buffer.append("||");
                buffer.append(StatisticsManager.getUserId(context));
                buffer.append("||");
                buffer.append(com.base.http.device.DeviceInfo.getVersionCode(context));
                buffer.append("||");
                buffer.append(AppInfoUtils.getChannelName(context));
                buffer.append("||");
                buffer.append(com.base.http.device.DeviceInfo.getImei(context));
                buffer.append("||");
                buffer.append(context.getPackageName());
                buffer.append("||");
                buffer.append(getCurrentTimeString());
                buffer.append("||");
                buffer.append(remark);
                buffer.append("||");
                buffer.append(actionId);
                buffer.append("||");
                //sessionId 不用填写
                buffer.append("");
                buffer.append("||");
                buffer.append(value);
                buffer.append("||");
                //ActionType固定选择1
                buffer.append(1);
                buffer.append("||");
                buffer.append("2");
                buffer.append("||");
                // Null when the lookup fails, which the buffer writes as "null".
                buffer.append(getAdvertisingId(context.getApplicationContext()));
                buffer.append("||");
                buffer.append("4");
                buffer.append("||");

                FirebaseLogger.logInfo("27协议：" + buffer);
                try {
                    // Upload failures are only logged; the record is not kept or retried here.
                    StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(buffer));
                } catch (Exception e) {
                    FirebaseLogger.logDebug(e.getClass() + ":" + e.getMessage());
                }
            }
        };
        reportThread.start();
    }

    /**
     * Returns the Google advertising ID, or null when Play Services is missing, needs repair, hits
     * I/O trouble or throws anything else; every throwable is caught and printed.
     */
    private static String getAdvertisingId(Context context) {
        String advertisingId = null;
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (info != null) {
            advertisingId = info.getId();
        }
        return advertisingId;

    }

    private static String getCurrentTimeString() {
        long now = System.currentTimeMillis();
        // Uses the default time zone and locale; a new formatter per call keeps SimpleDateFormat,
        // which is not thread-safe, from being shared across report threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(now);
    }
}
