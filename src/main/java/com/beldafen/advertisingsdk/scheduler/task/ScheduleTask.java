package com.beldafen.advertisingsdk.scheduler.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One scheduled action: it fires at its trigger time, then at every interval. Its record (next time,
 * interval, action) is kept per key, so a schedule survives the process.
 */
public class ScheduleTask {

    private final SharedPreferences records;
    private String key;
    private long triggerTime;
    private long interval;
    private String action;

    public ScheduleTask(Context context) {
        // All tasks share one preferences file, with entries prefixed by the task key. The key
        // must be set before save or clearRecord, or the prefix becomes "null".
        records = context.getApplicationContext().getSharedPreferences("adsdk_schedule_tasks", Context.MODE_PRIVATE);
    }

    /** The task kept under a key, or null when there is none. */
    public static ScheduleTask load(Context context, String key) {
        ScheduleTask task = new ScheduleTask(context);
        // A record counts as present only when its action is stored. Trigger and interval default
        // to 0.
        if (!task.records.contains(key + ".action")) {
            return null;
        }
        task.key = key;
        task.triggerTime = task.records.getLong(key + ".trigger", 0);
        task.interval = task.records.getLong(key + ".interval", 0);
        task.action = task.records.getString(key + ".action", null);
        return task;
    }

    public void save() {
        // apply writes to disk in the background, but load sees the new values at once within the
        // process.
        records.edit().putLong(key + ".trigger", triggerTime).putLong(key + ".interval", interval)
                .putString(key + ".action", action).apply();
    }

    public void clearRecord() {
        records.edit().remove(key + ".trigger").remove(key + ".interval").remove(key + ".action").apply();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
