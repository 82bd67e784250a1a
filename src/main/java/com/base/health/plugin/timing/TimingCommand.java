package com.base.health.plugin.timing;

/**
 * One timing test: the URL whose request phases are measured, with its timeout in milliseconds.
 */
public class TimingCommand {
    private String url;

    /**
     * Ten seconds unless setTimeout changes it. The runner uses it as the connect, read and
     * whole-call timeout.
     */
    private int timeout = 10 * 1000;

    public TimingCommand(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return String.format("Url = %s , Timeout = %d", url, timeout);
    }
}
