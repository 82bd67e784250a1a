package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one CustomAlarm per group name.
 */
public class CustomAlarmManager {

    private static CustomAlarmManager sInstance;

    private final Context mContext;
    private final Map<String, CustomAlarm> mAlarms = new HashMap<>();

    private CustomAlarmManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CustomAlarmManager getInstance(Context context) {
        // One per application: a new application (a new process) gets its own alarms.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new CustomAlarmManager(context);
        }
        return sInstance;
    }

    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = mAlarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm(mContext, name);
            mAlarms.put(name, alarm);
        }
        return alarm;
    }
}
