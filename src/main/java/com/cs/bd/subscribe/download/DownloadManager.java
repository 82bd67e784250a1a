/*
 * Downloads a list of URLs one at a time, and only over WIFI, into a "download" folder under the
 * app's files directory. downloadFiles skips files already on disk, queues the rest and calls
 * processQueue. processQueue starts the head task, and the task's callback removes or keeps that
 * task and calls processQueue again. Without WIFI, processQueue registers a network listener that
 * calls it again once connected, and the listener is dropped when the queue is empty. The queue,
 * the downloading flag and the static listener are shared between the calling thread, the callback
 * threads and the listener.
 */
package com.cs.bd.subscribe.download;

import android.content.Context;

import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.SubscribeStatistics;
import com.cs.bd.subscribe.util.ProcessUtil;
import com.cs.bd.subscribe.util.SubscribeLog;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {
    private Context context;
    private static volatile DownloadManager instance;
    /**
     * Thread-safe FIFO queue; its head is the task being tried, and a task leaves the queue only
     * through removeCurrentTask.
     */
    Queue<DownloadTask> taskQueue;

    /**
     * Double-checked locking on the volatile instance; only the context from the first call is
     * kept, and contexts passed later are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        taskQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Static, so at most one listener is registered at a time; null means none is registered.
     */
    private static NetWorkStateReceiver.NetworkListener networkListener;

    /** The head task is being downloaded; its callback goes on with the queue. */
    private volatile boolean downloading;

    /**
     * Works on the head of the queue without removing it, so a failed task with retries left is
     * tried again on the next pass. When the queue is empty the network listener is dropped.
     * While the head task downloads, a call (a network change, another downloadFiles) does nothing.
     */
    private synchronized void processQueue() {
        if (downloading) {
            return;
        }
        final DownloadTask task = taskQueue.peek();
        if (task != null) {
            // only download in WIFI
            if (NetUtil.isWifiEnable(context)) {
                SubscribeLog.log("task startDownload -> " + task.toString());
                downloading = true;
                // The callback may run on another thread; it clears downloading before calling
                // processQueue again, otherwise the guard at the top of processQueue would stop
                // the queue for good.
                task.download(new DownloadTask.Callback() {
                    @Override
                    public void onSuccess() {
                        SubscribeLog.log("onSuccess -> " + task.getUrl());
                        if (task.getUrl().endsWith("mp4")) {
                            SubscribeStatistics.reportVideoDownload(context, "1", task.getUrl());
                        }
                        removeCurrentTask();
                        downloading = false;
                        processQueue();
                    }

                    @Override
                    public void onFailure() {
                        // With the count of 3 set in addTask, download decrements before each
                        // attempt, so failures read 2, then 1, then 0. The first two failures
                        // report "3" and leave the task at the head for another try; the third
                        // reports "2" and drops it.
                        if (task.getRetryCount() == 0) {
                            if (task.getUrl().endsWith("mp4")) {
                                SubscribeStatistics.reportVideoDownload(context, "2", task.getUrl());
                            }
                            removeCurrentTask();
                        } else {
                            if (task.getUrl().endsWith("mp4")) {
                                SubscribeStatistics.reportVideoDownload(context, "3", task.getUrl());
                            }
                        }
                        downloading = false;
                        processQueue();
                    }
                });
            } else {
                // The task stays queued until a network change brings the listener back into
                // processQueue.
                registerNetworkListener();
            }
        } else {
            unregisterNetworkListener();
        }
    }

    private void registerNetworkListener() {
        if (networkListener == null) {
            networkListener = new NetWorkStateReceiver.NetworkListener() {

                @Override
                public void onNetworkChanged(boolean connected) {
                    if (connected) {
                        // processQueue checks for WIFI again, so a connection that is not WIFI
                        // only leaves the listener registered.
                        instance.processQueue();
                    }
                }
            };
            networkListener.setNetworkType(6);
            NetWorkStateReceiver.getInstance(context).addListener(networkListener);
        }
    }

    private void unregisterNetworkListener() {
        if (networkListener != null) {
            NetWorkStateReceiver.getInstance(context).removeListener(networkListener);
            networkListener = null;
        }
    }

    /**
     * getFileName keeps its slash, so a URL ending in "/v/a.mp4" maps to
     * <filesDir>/download/a.mp4.
     */
    public static String getDownloadPath(Context context, String fileUrl) {
        return context.getFilesDir() + File.separator + "download" + getFileName(fileUrl);
    }

    private void addTask(String fileUrl) {
        SubscribeLog.log("add DownloadTask -> " + fileUrl);
        String savePath = getDownloadPath(context, fileUrl);
        DownloadTask task = new DownloadTask(fileUrl, savePath);
        task.setRetryCount(3);
        taskQueue.add(task);
    }

    public void downloadFiles(List<String> fileUrls) {
        if (ProcessUtil.isMainProcess(context)) {
            boolean anyDownloaded = false;
            for (String fileUrl : fileUrls) {
                String downloadPath = getDownloadPath(context, fileUrl);
                if (FileUtil.isFileExist(downloadPath)) {
                    SubscribeLog.log("File Already Download. url- > " + fileUrl);
                    anyDownloaded = true;
                } else {
                    addTask(fileUrl);
                }
            }
            // If none of the requested files exist yet, the whole download folder is deleted
            // before processQueue is called, clearing files left from earlier lists.
            if (!anyDownloaded) {
                SubscribeLog.log("Don't have effectFiles, clean the Download Directory");
                FileUtil.delFile(context.getFilesDir() + File.separator + "download");
            }
            processQueue();
        } else {
            SubscribeLog.warn("Only mainProcess allow to download file.");
        }
    }

    public void removeCurrentTask() {
        taskQueue.poll();
    }

    public static String getFileName(String url) {
        int slashIndex = url.lastIndexOf("/");
        return url.substring(slashIndex);
    }
}
