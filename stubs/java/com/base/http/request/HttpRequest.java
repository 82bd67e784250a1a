/* Stand-in for com.base.http (not available here): the request of the task call style, with its builder. */
package com.base.http.request;

import com.base.http.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest extends Request {

    HttpRequest(Builder builder) {
        super(builder.method.toString(), builder.url, builder.headers, builder.body, builder.timeout);
    }

    public static class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private int timeout = 10 * 1000;
        private String body = "";

        public Builder userAgent(String userAgent) {
            return header("User-Agent", userAgent);
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
