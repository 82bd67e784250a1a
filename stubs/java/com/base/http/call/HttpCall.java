/* Stand-in for com.base.http (not available here): a request with its callback; answers onResponse. */
package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.HttpDispatcher;
import com.base.http.request.Request;
import com.base.http.response.HttpResponse;

import java.io.IOException;

public class HttpCall {
    protected final Request request;
    protected final HttpCallback callback;

    public HttpCall(Request request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        HttpResponse response;
        try {
            response = HttpDispatcher.send(request);
        } catch (IOException | RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        deliver(response);
    }

    protected void deliver(HttpResponse response) {
        callback.onResponse(response);
    }
}
