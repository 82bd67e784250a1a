/*
 * Stand-in for the AB test centre's HTTP request type (com.cs.utils.net.request.THttpRequest), which
 * its failure callbacks hand back: here just the request's URL.
 */
package com.cs.utils.net.request;

public class THttpRequest {
    private final String url;

    public THttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
