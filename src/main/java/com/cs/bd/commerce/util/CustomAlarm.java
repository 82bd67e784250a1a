package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * A group of alarms, each known by an id, set through AlarmManager. A repeating alarm calls its
 * listener at its first time and then once every interval until it is cancelled.
 */
public class CustomAlarm {

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private static final String EXTRA_ID = "alarm_id";

    private final Context mContext;
    private final String mName;
    private final String mAction;
    private final AlarmManager mAlarmManager;
    private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();
    private final SparseArray<Long> mIntervals = new SparseArray<>();
    private final SparseArray<Boolean> mWakeups = new SparseArray<>();

    CustomAlarm(Context context, String name) {
        mContext = context;
        mName = name;
        mAction = context.getPackageName() + ".commerce.alarm." + name;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAlarmFired(intent.getIntExtra(EXTRA_ID, -1));
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(mAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(mAction));
        }
    }

    /**
     * Calls the listener after delay ms, then every interval ms; wakeup wakes the device for it.
     */
    public void alarmRepeat(int alarmId, long delay, long interval, boolean wakeup, OnAlarmListener listener) {
        synchronized (mListeners) {
            mListeners.put(alarmId, listener);
            mIntervals.put(alarmId, interval);
            mWakeups.put(alarmId, wakeup);
        }
        schedule(alarmId, delay, wakeup);
    }

    public void cancelAarm(int alarmId) {
        synchronized (mListeners) {
            mListeners.remove(alarmId);
            mIntervals.remove(alarmId);
            mWakeups.remove(alarmId);
        }
        mAlarmManager.cancel(pendingIntent(alarmId));
    }

    /** Keeps now as the alarm's last trigger time in sp. */
    public void saveTriggerTime(SharedPreferences sp, int alarmId) {
        sp.edit().putLong(triggerTimeKey(alarmId), System.currentTimeMillis()).apply();
    }

    /** The last trigger time kept by saveTriggerTime, 0 when none. */
    public long getTriggerTime(SharedPreferences sp, int alarmId) {
        return sp.getLong(triggerTimeKey(alarmId), 0L);
    }

    private String triggerTimeKey(int alarmId) {
        return "custom_alarm_" + mName + "_" + alarmId;
    }

    private void onAlarmFired(int alarmId) {
        OnAlarmListener listener;
        synchronized (mListeners) {
            listener = mListeners.get(alarmId);
            if (listener == null) {
                return;
            }
            schedule(alarmId, mIntervals.get(alarmId), mWakeups.get(alarmId));
        }
        listener.onAlarm(alarmId);
    }

    private void schedule(int alarmId, long delay, boolean wakeup) {
        int type = wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
        mAlarmManager.set(type, SystemClock.elapsedRealtime() + delay, pendingIntent(alarmId));
    }

    private PendingIntent pendingIntent(int alarmId) {
        Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, alarmId);
        return PendingIntent.getBroadcast(mContext, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
