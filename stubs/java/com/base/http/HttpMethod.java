/* Stand-in for com.base.http (not available here): the request methods callers name. */
package com.base.http;

public enum HttpMethod {
    GET, POST, HEAD
}
