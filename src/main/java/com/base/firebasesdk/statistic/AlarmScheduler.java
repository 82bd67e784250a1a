/*
 * Schedules a one-shot wall-clock alarm that broadcasts to AlarmStatisticReceiver, timed from the
 * last upload time stored in shared preferences. start() must run first, because it fetches the
 * AlarmManager and builds the PendingIntent that reschedule() reuses. The receiver saves the
 * upload time and then calls reschedule(), so each firing arranges the next one.
 */
package com.base.firebasesdk.statistic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmScheduler {
    private static AlarmScheduler instance;
    private Context context = null;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; contexts passed by later callers are ignored.
     */
    public static synchronized AlarmScheduler getInstance(Context context) {
        synchronized (AlarmScheduler.class) {
            if (instance == null) {
                instance = new AlarmScheduler(context);
            }
        }
        return instance;
    }

    public void start() {
        initAlarmManager();
        setupAlarm();
    }

    private void initAlarmManager() {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void setupAlarm() {
        alarmIntent = new Intent("com.firebase.STATISTIC");
        alarmIntent.setClass(context.getApplicationContext(), AlarmStatisticReceiver.class);
        alarmIntent.putExtra("key_statistic_type", 9999);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // setting a new alarm replaces the pending one.
        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        scheduleAlarm(alarmManager, pendingIntent);
    }

    // Fires one interval after the last upload, or immediately if that moment has already passed
    private void scheduleAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
        long lastTime = getLastUploadTime();
        long currentTime = System.currentTimeMillis();
        // Example: with no saved time, lastTime is 0 and triggerTime is 28,800,000 ms after the
        // epoch, long past, so the alarm fires immediately.
        long triggerTime = lastTime + intervalMillis;

        alarmManager.set(AlarmManager.RTC, triggerTime <= currentTime ? currentTime : triggerTime, pendingIntent);
    }

    private Long getLastUploadTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("last_protocol28_upload_time", 0);
    }

    void saveLastUploadTime(long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("last_protocol28_upload_time", time).apply();
    }

    public void reschedule() {
        scheduleAlarm(alarmManager, pendingIntent);
    }

    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Intent alarmIntent;
    /**
     * 8 × 60 × 60 × 1000 = 28,800,000 ms, which is eight hours.
     */
    long intervalMillis = 8 * 60 * 60 * 1000;
}
