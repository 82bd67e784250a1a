/*
 * Handles the scheduler's broadcast: for type 9999 it sends a protocol-28 report when a token
 * exists, then records the time and arms the next alarm.
 */
package com.base.firebasesdk.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.firebasesdk.FirebaseSdk;

public class AlarmStatisticReceiver extends BroadcastReceiver {
    private volatile boolean handling = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns while this instance's flag shows that an earlier call has not finished.
        if (handling) {
            return;
        }

        if (!"com.firebase.STATISTIC".equals(intent.getAction())) {
            return;
        }
        int reportType = intent.getIntExtra("key_statistic_type", 0);
        if (reportType == 0)
            return;

        handling = true;

        if (reportType == 9999) {
            try {
                if (FirebaseSdk.getToken() != null) {
                    Protocol28Reporter.report(context, FirebaseSdk.getToken(), "");
                }
                // Saved even without a token, so the next alarm waits a full interval instead of
                // firing at once.
                AlarmScheduler.getInstance(context).saveLastUploadTime(System.currentTimeMillis());
                AlarmScheduler.getInstance(context).reschedule();

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        handling = false;
    }
}
