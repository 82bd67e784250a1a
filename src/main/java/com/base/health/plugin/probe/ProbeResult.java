/*
 * Records the outcome of one probe. ProbeRunner copies the request's settings in before sending
 * and fills the outcome fields from its HTTP callback.
 */
package com.base.health.plugin.probe;

public class ProbeResult {
    private String commandType = "cmd";//请求类型

    private String method;

    private String url;

    private int bodyLength;

    /**
     * ProbeRunner overwrites this with the request's timeout, so the default only shows when the
     * object is used on its own.
     */
    private int timeout = 10 * 1000;

    /**
     * 1 after a response arrives, whatever its status code, and 0 after a failure; it also stays 0
     * while the probe is pending.
     */
    private int success;

    private int statusCode;

    /**
     * Simple class name of the exception passed to onFailure; null on success.
     */
    private String errorType;

    private int responseSize;

    /**
     * Milliseconds, set only on success; after a failure it stays 0, as do statusCode and
     * responseSize.
     */
    private int elapsedTime;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public int getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(int responseSize) {
        this.responseSize = responseSize;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

}
