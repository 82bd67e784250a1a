/*
 * Runs ShellTasks on a shared pool of five threads and passes each ShellResult to its callback on
 * that same worker thread. The instance is created eagerly, so getInstance needs no locking.
 */
package com.base.health.plugin.shell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShellExecutor {

    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    private static ShellExecutor instance = new ShellExecutor();

    private ShellExecutor() {
    }

    public static ShellExecutor getInstance() {
        return instance;
    }

    public void execute(final ShellTask task, final ShellResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ShellResult result = task.execute();
                callback.onResult(result);
            }
        });
    }
}
