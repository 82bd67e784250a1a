/* Stand-in for com.base.http (not available here): the response of the task call style. */
package com.base.http.response;

public class HttpResponse extends Response {
    public HttpResponse(int code, String body) {
        super(code, body);
    }

    public String getBody() {
        return body();
    }
}
