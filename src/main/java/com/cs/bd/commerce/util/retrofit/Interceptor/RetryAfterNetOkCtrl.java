package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cs.bd.commerce.util.NetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request again when the network comes back after it failed, at most maxRetryCount times.
 * The request is known by the header retry_after_net_ok_key, which this interceptor takes off
 * the request: a failure to reach the server marks the key for a retry, an answer ends it.
 */
public class RetryAfterNetOkCtrl implements Interceptor {

    private static final String HEADER_KEY = "retry_after_net_ok_key";
    private static RetryAfterNetOkCtrl sInstance;

    private static class RetryTask {
        final int mMaxRetryCount;
        final Runnable mTask;
        int mRetryCount;
        boolean mWaiting;

        RetryTask(int maxRetryCount, Runnable task) {
            mMaxRetryCount = maxRetryCount;
            mTask = task;
        }
    }

    private final Context mContext;
    private final Map<String, RetryTask> mTasks = new HashMap<>();

    private RetryAfterNetOkCtrl(Context context) {
        mContext = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetUtil.isNetWorkAvailable(context)) {
                    retryAll();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized RetryAfterNetOkCtrl getInstance(Context context) {
        // One per application: a new application (a new process) gets its own.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new RetryAfterNetOkCtrl(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Runs task now, and again after each failure once the network is back, up to maxRetryCount times. */
    public void call(String requestKey, int maxRetryCount, Runnable task) {
        synchronized (mTasks) {
            mTasks.put(requestKey, new RetryTask(maxRetryCount, task));
        }
        task.run();
    }

    /** Whether the request of this key failed and waits for the network to run again. */
    public boolean isRetry(String requestKey) {
        synchronized (mTasks) {
            RetryTask task = mTasks.get(requestKey);
            return task != null && task.mWaiting;
        }
    }

    public void cancel(String requestKey) {
        synchronized (mTasks) {
            mTasks.remove(requestKey);
        }
    }

    private void retryAll() {
        List<Runnable> runs = new ArrayList<>();
        synchronized (mTasks) {
            for (RetryTask task : mTasks.values()) {
                if (task.mWaiting) {
                    task.mWaiting = false;
                    task.mRetryCount++;
                    runs.add(task.mTask);
                }
            }
        }
        for (Runnable run : runs) {
            run.run();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestKey = request.header(HEADER_KEY);
        if (requestKey == null) {
            return chain.proceed(request);
        }
        try {
            Response response = chain.proceed(request.newBuilder().removeHeader(HEADER_KEY).build());
            cancel(requestKey);
            return response;
        } catch (IOException e) {
            synchronized (mTasks) {
                RetryTask task = mTasks.get(requestKey);
                if (task != null && task.mRetryCount < task.mMaxRetryCount) {
                    task.mWaiting = true;
                } else {
                    mTasks.remove(requestKey);
                }
            }
            throw e;
        }
    }
}
