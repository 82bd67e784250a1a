/*
 * Stand-in for the in-house HTTP library com.base.http (not available here): the one callback of its three
 * call styles. onFailure on an I/O error; onResponse for RequestCall/HttpCall, onSuccess for HttpTask, at any
 * HTTP status.
 */
package com.base.http;

import com.base.http.response.HttpResponse;
import com.base.http.response.Response;

public abstract class HttpCallback {
    public abstract void onFailure(Exception e);

    public void onResponse(Response response) {
    }

    public void onSuccess(HttpResponse response) {
    }
}
