/* Stand-in for com.base.http (not available here): the call of the task call style; answers onSuccess. */
package com.base.http.task;

import com.base.http.HttpCallback;
import com.base.http.call.HttpCall;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;

public class HttpTask extends HttpCall {
    public HttpTask(HttpRequest request, HttpCallback callback) {
        super(request, callback);
    }

    @Override
    protected void deliver(HttpResponse response) {
        callback.onSuccess(response);
    }
}
