/* Stand-in for com.base.http (not available here): the builder entry and queue of the report call style. */
package com.base.http;

import com.base.http.call.HttpCall;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static RequestBuilder requestBuilder() {
        return RequestBuilder.create();
    }

    public void enqueue(HttpCall call) {
        HttpDispatcher.getInstance().enqueue(call);
    }
}
