package com.base.health.plugin.timing;

/**
 * Outcome of one timing test. Times are in milliseconds; a phase that did not happen (no TLS for http,
 * or a failed request) stays 0.
 */
public class TimingResult {
    private String url;

    private int timeout;

    /**
     * 1 means a response arrived, 0 means the request failed.
     */
    private int status;

    /**
     * The simple class name of the exception that failed the request, such as
     * SocketTimeoutException. It stays null on success.
     */
    private String exception;

    private double dnsLookupTime;

    private double connectTime;

    private double secureConnectTime;

    private double requestTime;

    /**
     * From the end of the request to the first byte of the response.
     */
    private double responseTime;

    /**
     * Runs from just before the request is built until the body is read or the call fails, so it
     * is set for failed calls too.
     */
    private double totalTime;

    /**
     * Url and timeout are copied when the result is made, so a later setTimeout on the command
     * does not change them.
     */
    public TimingResult(TimingCommand command) {
        this.url = command.getUrl();
        this.timeout = command.getTimeout();
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public double getDnsLookupTime() {
        return dnsLookupTime;
    }

    public void setDnsLookupTime(double dnsLookupTime) {
        this.dnsLookupTime = dnsLookupTime;
    }

    public double getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(double connectTime) {
        this.connectTime = connectTime;
    }

    public double getSecureConnectTime() {
        return secureConnectTime;
    }

    public void setSecureConnectTime(double secureConnectTime) {
        this.secureConnectTime = secureConnectTime;
    }

    public double getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(double requestTime) {
        this.requestTime = requestTime;
    }

    public double getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(double responseTime) {
        this.responseTime = responseTime;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }
}
