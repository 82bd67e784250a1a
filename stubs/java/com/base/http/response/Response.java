/* Stand-in for com.base.http (not available here): a response's status and body. */
package com.base.http.response;

public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body == null ? "" : body;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public String body() {
        return body;
    }
}
