/* Stand-in for com.base.http (not available here): the queue of the task call style. */
package com.base.http;

import com.base.http.task.HttpTask;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void execute(HttpTask task) {
        HttpDispatcher.getInstance().enqueue(task);
    }
}
