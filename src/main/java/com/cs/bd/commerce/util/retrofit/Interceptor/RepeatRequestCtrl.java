package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request on its alarm, once every interval. The first run waits for the interval to pass
 * since the last trigger time kept in sp, or delay when that is longer. The request carries its
 * key in the header repeat_request_key, which this interceptor takes off the request; an answer
 * from the server keeps the time as the last trigger time.
 */
public class RepeatRequestCtrl implements Interceptor {

    private static final String HEADER_KEY = "repeat_request_key";
    private static final RepeatRequestCtrl sInstance = new RepeatRequestCtrl();

    private static class RepeatTask {
        final SharedPreferences mSp;
        final CustomAlarm mAlarm;
        final int mAlarmId;

        RepeatTask(SharedPreferences sp, CustomAlarm alarm, int alarmId) {
            mSp = sp;
            mAlarm = alarm;
            mAlarmId = alarmId;
        }
    }

    private final Map<String, RepeatTask> mTasks = new HashMap<>();

    public static RepeatRequestCtrl getInstance() {
        return sInstance;
    }

    public void callRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval,
                           String requestKey, final Runnable task) {
        synchronized (mTasks) {
            mTasks.put(requestKey, new RepeatTask(sp, alarm, alarmId));
        }
        long untilInterval = alarm.getTriggerTime(sp, alarmId) + interval - System.currentTimeMillis();
        alarm.alarmRepeat(alarmId, Math.max(delay, untilInterval), interval, true,
                new CustomAlarm.OnAlarmListener() {
                    @Override
                    public void onAlarm(int alarmId) {
                        task.run();
                    }
                });
    }

    public void cancelRepeatCall(String requestKey) {
        RepeatTask task;
        synchronized (mTasks) {
            task = mTasks.remove(requestKey);
        }
        if (task != null) {
            task.mAlarm.cancelAarm(task.mAlarmId);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestKey = request.header(HEADER_KEY);
        if (requestKey == null) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().removeHeader(HEADER_KEY).build());
        RepeatTask task;
        synchronized (mTasks) {
            task = mTasks.get(requestKey);
        }
        if (task != null && response.isSuccessful() && response.networkResponse() != null) {
            task.mAlarm.saveTriggerTime(task.mSp, task.mAlarmId);
        }
        return response;
    }
}
