/* Stand-in for com.base.http (not available here): one request, ready to send. */
package com.base.http.request;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public static final String DEFAULT_USER_AGENT =
            "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final String body;
    private final int timeout;

    public Request(String method, String url, Map<String, String> headers, String body, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = new LinkedHashMap<>(headers);
        if (!this.headers.containsKey("User-Agent")) {
            this.headers.put("User-Agent", DEFAULT_USER_AGENT);
        }
        this.body = body == null ? "" : body;
        this.timeout = timeout;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getTimeout() {
        return timeout;
    }
}
