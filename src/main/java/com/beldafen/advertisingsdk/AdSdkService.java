/*
 * Started service that AdSdk uses instead of the job before Android 8 to schedule the AB-test
 * request. onCreate prepares LaunchTimeStore, records the first launch time once and takes the
 * TaskScheduler singleton. The first onStartCommand of an instance computes the next due time from
 * the stored request time and the stored server ids, then hands a repeating task to that
 * scheduler. onDestroy releases the scheduler.
 */
package com.beldafen.advertisingsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.beldafen.advertisingsdk.scheduler.TaskScheduler;
import com.beldafen.advertisingsdk.scheduler.task.ScheduleTask;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.beldafen.advertisingsdk.util.TimeUtil;

/**
 * 广告SDK后台服务，负责调度ab请求任务
 */
public class AdSdkService extends Service {

    /**
     * Fixed when the class loads, so lifecycle logs appear only when AdLogger does not report a
     * release build.
     */
    private static final boolean DEBUG = !AdLogger.isRelease();

    /**
     * Kept per instance, so a service the system recreates starts with false and schedules again.
     */
    private boolean started;
    private TaskScheduler scheduler; // 任务调度

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) {
            AdLogger.info("AdSdkService", "onCreate");
        }
        LaunchTimeStore.init(getApplicationContext());
        if (LaunchTimeStore.getInstance().getFirstLaunchTime() == 0){
            LaunchTimeStore.getInstance().setFirstLaunchTime(System.currentTimeMillis());//首次启动时间
        }

        scheduler = TaskScheduler.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) {
            AdLogger.info("AdSdkService", "onBind");
        }
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (DEBUG) {
            AdLogger.info("AdSdkService", "onStartCommand");
        }
        // 防止多次调用
        if (started) {
            // START_STICKY asks the system to recreate the service after it is killed; later calls
            // on the same instance skip scheduling.
            return START_STICKY;
        }
        startAbTest();
        started = true;
        return START_STICKY;
    }

    private void startAbTest() {
        scheduleAbTest();
    }

    /**
     * 定时加载ab包任务
     */
    private void scheduleAbTest() {
        ScheduleTask scheduleTask = new ScheduleTask(this);
        scheduleTask.setKey("key_abtest_task");
        long nowTime = System.currentTimeMillis();
        long abTestTime = LaunchTimeStore.getInstance().getAbTestTime();
        String idsNow = LaunchTimeStore.getInstance().getAbTestIds();
        String idsNewString = "";
        int[] ids = AdSdk.getServerIds();
        // The ids are joined with commas, so [1, 23] and [12, 3] give different strings and a
        // change between them triggers a reset.
        for (int id : ids){
            idsNewString += (idsNewString.isEmpty() ? "" : ",") + id;
        }
        boolean needReset = !TextUtils.equals(idsNow, idsNewString);//表示ids变化，需要重置
        // For example, stored "4,5" with current ids [4] gives "4", a change, so "4" is stored and
        // the timer restarts from the current time.
        if (needReset){
            LaunchTimeStore.getInstance().setAbTestIds(idsNewString);
            abTestTime = 0;
        }
        if (abTestTime == 0) {
            scheduleTask.clearRecord();
        }
        long triggerAtTime;
        if (abTestTime == 0) {
            // 尚未进行ab包请求，从当前时间开始计时
            triggerAtTime = System.currentTimeMillis()
                    + 28800000L;
        } else {
            // 当前已经进行ab包请求，从上次请求时间开始计时
            long nextCheckTime = abTestTime + 28800000L;
            // For example, a last request at 2,000 and now at 10,000 give 28,802,000, which is
            // still ahead and is used. If it were behind now, the trigger would be set to now.
            if (nextCheckTime > nowTime) {
                triggerAtTime = nextCheckTime;
            } else {
                triggerAtTime = nowTime;
            }
        }
        scheduleTask.setTriggerTime(triggerAtTime);
        // The task then repeats every 28800000 ms, the same span as the first delay.
        scheduleTask.setInterval(28800000L);
        scheduleTask.setAction("scheduler_action_abtest");
        if (scheduler != null) {
            scheduler.schedule(scheduleTask);
        }
        AdLogger.info("AdvertisingApi", "初始化ab请求，响应时间 = " + TimeUtil.formatTime(triggerAtTime));
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            AdLogger.info("AdSdkService", "onDestroy");
        }
        if (scheduler != null) {
            // This is a static call, so it releases the process-wide scheduler, not only this
            // service's field.
            TaskScheduler.release();
            scheduler = null;
        }
        super.onDestroy();
    }

}
