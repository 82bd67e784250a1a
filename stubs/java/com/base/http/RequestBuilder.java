/*
 * Stand-in for com.base.http (not available here): builds a Request from a base URL, path, headers and query
 * parameters. A request with a body is a POST, one without a GET.
 */
package com.base.http;

import android.net.Uri;

import com.base.http.request.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {
    private String url = "";
    private String path = "";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String body = "";

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder baseUrl(String url) {
        return url(url);
    }

    public RequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Sets the header, or keeps an earlier value of it when replace is false. */
    public RequestBuilder header(boolean replace, String name, String value) {
        if (replace || !headers.containsKey(name)) {
            headers.put(name, value);
        }
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        return header(name, value);
    }

    public RequestBuilder userAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    public RequestBuilder param(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestBuilder addParam(String name, String value) {
        return param(name, value);
    }

    public RequestBuilder body(String body) {
        this.body = body == null ? "" : body;
        return this;
    }

    public Request build() {
        Uri.Builder uri = Uri.parse(url + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new Request(body.isEmpty() ? "GET" : "POST", uri.build().toString(), headers, body, 15 * 1000);
    }
}
