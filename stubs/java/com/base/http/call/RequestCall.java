/* Stand-in for com.base.http (not available here): the call of the dispatcher call style. */
package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.request.Request;

public class RequestCall extends HttpCall {
    public RequestCall(Request request, HttpCallback callback) {
        super(request, callback);
    }
}
