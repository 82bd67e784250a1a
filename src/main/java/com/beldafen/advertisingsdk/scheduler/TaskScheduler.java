package com.beldafen.advertisingsdk.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldafen.advertisingsdk.scheduler.task.ScheduleTask;

/**
 * Fires each task's action at its time and then at its interval, through AlarmManager. When an alarm
 * goes off, the task's next time is kept and set, and its action is broadcast inside the app.
 */
public class TaskScheduler {

    private static TaskScheduler instance;
    private final Context context;

    private TaskScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskScheduler(context);
        }
        return instance;
    }

    /** Drops the singleton only; the alarms set stay. */
    public static synchronized void release() {
        instance = null;
    }

    public void schedule(ScheduleTask task) {
        // Saved before the alarm is set, so the receiver finds the record when the alarm fires.
        task.save();
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("key", task.getKey());
        // The request code is the key's hash, so scheduling the same key again replaces its
        // pending alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(context, task.getKey().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, task.getTriggerTime(), operation);
    }

    /** Receives the scheduler's alarms. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduleTask task = ScheduleTask.load(context, intent.getStringExtra("key"));
            if (task == null) {
                return;
            }
            if (task.getInterval() > 0) {
                // The next time counts from when this alarm fired, not from the planned time, so
                // delays add up.
                task.setTriggerTime(System.currentTimeMillis() + task.getInterval());
                getInstance(context).schedule(task);
            }
            // A task with interval 0 or less fires once, and its record stays saved.
            context.sendBroadcast(new Intent(task.getAction()).setPackage(context.getPackageName()));
        }
    }
}
