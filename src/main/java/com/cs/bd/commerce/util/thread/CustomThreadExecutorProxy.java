package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work and a handler for the main thread.
 */
public class CustomThreadExecutorProxy {

    private static final CustomThreadExecutorProxy sInstance = new CustomThreadExecutorProxy();

    /**
     * Threads are added as tasks wait and idle ones end, with no upper limit.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static CustomThreadExecutorProxy getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /**
     * This does the same as execute.
     */
    public void runOnAsyncThread(Runnable task) {
        mExecutor.execute(task);
    }

    public void runOnMainThread(Runnable task) {
        mMainHandler.post(task);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        // The delay is in milliseconds on the main looper.
        mMainHandler.postDelayed(task, delayMillis);
    }

    /** Drops the task's runs still waiting on the main thread. */
    public void cancel(Runnable task) {
        // Only posts of this same Runnable instance are removed; a run already started is not
        // stopped.
        mMainHandler.removeCallbacks(task);
    }
}
