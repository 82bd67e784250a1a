/*
 * Job that works out when the next AB-test request is due and hands a repeating task for it to the
 * shared TaskScheduler. onCreate prepares LaunchTimeStore and the scheduler before onStartJob
 * reads them. The due time depends on the last stored request time and on whether the server ids
 * from AdSdk differ from the ids stored last time. onDestroy releases the scheduler singleton.
 */
package com.beldafen.advertisingsdk;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.beldafen.advertisingsdk.scheduler.TaskScheduler;
import com.beldafen.advertisingsdk.scheduler.task.ScheduleTask;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;
import com.beldafen.advertisingsdk.util.TimeUtil;

/**
 * 广告SDK后台任务服务，负责调度ab请求任务
 */
@RequiresApi(api = 21)
public class AdSdkJobService extends JobService {

    private TaskScheduler scheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the first-launch check and scheduleAbTest read the store through getInstance(). A
        // stored 0 means no first launch time has been kept yet, so the time is written only once.
        LaunchTimeStore.init(getApplicationContext());
        if (LaunchTimeStore.getInstance().getFirstLaunchTime() == 0){
            LaunchTimeStore.getInstance().setFirstLaunchTime(System.currentTimeMillis());//首次启动时间
        }
        scheduler = TaskScheduler.getInstance(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        scheduleAbTest();
        // The work is done here, so the job is over when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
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
        // The ids are joined with commas, so [1, 23] and [12, 3] give different strings and a
        // change between them triggers a reset.
        int[] ids = AdSdk.getServerIds();
        for (int id : ids){
            idsNewString += (idsNewString.isEmpty() ? "" : ",") + id;
        }
        boolean needReset = !TextUtils.equals(idsNow, idsNewString);//表示ids变化，需要重置
        // For example, stored "1,2" with current ids [1, 2, 3] gives "1,2,3", so the new string is
        // stored and the last request time is treated as 0.
        if (needReset){
            LaunchTimeStore.getInstance().setAbTestIds(idsNewString);
            abTestTime = 0;
        }
        if (abTestTime == 0) {
            // With no request on record for the current ids, the task's record is cleared before
            // it is scheduled again.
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
            // For example, a last request at 1,000 and now at 5,000 give 28,801,000, which is
            // still ahead and is used. With now at 30,000,000 that time has passed, so the trigger
            // is set to now.
            if (nextCheckTime > nowTime) {
                triggerAtTime = nextCheckTime;
            } else {
                triggerAtTime = nowTime;
            }
        }
        scheduleTask.setTriggerTime(triggerAtTime);
        // After the first trigger the task repeats every 28800000 ms, the same span used as the
        // first delay above.
        scheduleTask.setInterval(28800000L);
        scheduleTask.setAction("scheduler_action_abtest");
        if (scheduler != null) {
            scheduler.schedule(scheduleTask);
        }
        AdLogger.info("AdvertisingApi", "初始化ab请求，响应时间 = " + TimeUtil.formatTime(triggerAtTime));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // This is a static call, so it releases the process-wide TaskScheduler and not just
            // this service's reference.
            TaskScheduler.release();
            scheduler = null;
        }
        super.onDestroy();
    }
}
