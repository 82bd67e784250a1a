/*
 * Sends a basic-info statistics record and also serves as the buy-channel SDK's protocol 19
 * handler. scheduleUpload cancels alarm 3, uploads at once if the last recorded upload is more
 * than eight hours old, and then sets a repeating eight-hour alarm whose onAlarm callback uploads
 * again. Each upload first records the current time in LaunchStateStore, so the next
 * scheduleUpload measures from that time. The new-user flag sent with the record depends on the
 * store's isNewUser and its first start time.
 */
package com.pribenia.mrgunshooting.helper;

import android.content.Context;

import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.Machine;
import com.cs.statistic.StatisticsManager;
import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.R;
import com.pribenia.mrgunshooting.utils.Logger;

import java.util.concurrent.TimeUnit;

public class Protocol19Uploader implements BuySdkInitParams.IProtocal19Handler,
        CustomAlarm.OnAlarmListener {

    private static final long EIGHT_HOURS_MILLIS = TimeUnit.HOURS.toMillis(8L);
    private final Context appContext;
    private static volatile Protocol19Uploader sInstance;

    public static Protocol19Uploader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Protocol19Uploader.class) {
                if (sInstance == null) {
                    sInstance = new Protocol19Uploader(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private Protocol19Uploader(Context context) {
        appContext = context.getApplicationContext();
    }

    public void scheduleUpload() {
        // The alarm is cancelled before rescheduling, so each call sets up alarm 3 afresh from the
        // current last-upload time.
        CustomAlarmHelper.getAlarm(GameApplication.getApplication()).cancelAarm(3);
        long lastUploadTime = LaunchStateStore.getInstance(appContext)
                .getLastUploadTime();
        // Example: a last upload 3 hours ago gives a first delay of 5 hours. With no recorded
        // upload, lastUploadTime is 0, so elapsed is huge, the upload runs now and the next one
        // follows after 8 hours. Exactly 8 hours elapsed takes the else branch with a delay of 0.
        long elapsed = System.currentTimeMillis() - lastUploadTime;
        long delayMillis;
        if(elapsed > EIGHT_HOURS_MILLIS) {
            onAlarm(3);
            delayMillis = EIGHT_HOURS_MILLIS;
        } else {
            delayMillis = EIGHT_HOURS_MILLIS - elapsed;
        }
        // The first delay and the period are both in milliseconds; this object receives each
        // firing through onAlarm.
        CustomAlarmHelper.getAlarm(GameApplication.getApplication()).alarmRepeat(3,
                delayMillis, EIGHT_HOURS_MILLIS, true, this);
    }

    @Override
    public void onAlarm(int what) {
        uploadProtocal19();
    }

    @Override
    public void uploadProtocal19() {
        // The time is recorded before the send is attempted, so it counts toward the eight-hour
        // spacing whatever the send's outcome.
        LaunchStateStore.getInstance(appContext).recordUpload();

        final Context context = GameApplication
                .getApplication();
        // The channel string and the numeric statistic id both come from app resources; the id is
        // sent as its decimal string.
        String funId = context.getString(R.string.cfg_commerce_data_channel);
        String productId = String.valueOf(context.getResources().getInteger(R.integer.cfg_commerce_statistic_id_105));
        boolean isNewUser;
        //老用户升级的特殊情况
        if (LaunchStateStore.getInstance(context).isNewUser()) {
            isNewUser = false;
            Logger.logDebug("P19Handler",
                    "uploadProtocal19: 应用曾升级过，非新用户");
        } else {
            long firstStart = LaunchStateStore.getInstance(context).getFirstStartTime();
            long timePassed = (System.currentTimeMillis() - firstStart);
            isNewUser = timePassed <= EIGHT_HOURS_MILLIS;
            Logger.logDebug("P19Handler",
                    "uploadProtocal19: 时间差为：" + timePassed + "/" + EIGHT_HOURS_MILLIS
                            + " 是否为新用户=" + isNewUser);
        }
        // The last argument starts with "||" and joins the device language and a buy-channel SDK
        // value with "||" separators.
        StatisticsManager.getInstance(context)
                .upLoadBasicInfoStaticData(context.getPackageName(), funId, false, false, productId, isNewUser,
                        "||" + Machine.getLanguage(context) + "||" + com.cs.bd.buychannel.buyChannel.e.b.b(context));
    }
}
