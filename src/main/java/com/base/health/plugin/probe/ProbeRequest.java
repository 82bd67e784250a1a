/*
 * Describes one HTTP probe for ProbeRunner: a method, a URL, and a body size that ProbeRunner
 * expands into a digit payload.
 */
package com.base.health.plugin.probe;

import com.base.http.HttpMethod;

public class ProbeRequest {
    private HttpMethod method;
    private String url;
    /**
     * Roughly the body size in units of 1024 characters; zero sends an empty body.
     */
    private int bodyLength = 0;

    private int timeout = 10 * 1000;

    public ProbeRequest(HttpMethod method, String url, int bodyLength) {
        this.method = method;
        this.url = url;
        this.bodyLength = bodyLength;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Must be set before ProbeRunner.runAll, which reads the timeout while building each request.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return String.format("Method = %s , Url = %s , Timeout = %d , bodyLength = %d", method + "", url, timeout, bodyLength);
    }
}
