/*
 * Stand-in for com.base.http (not available here): runs queued calls on background threads. Each call is
 * sent through HttpURLConnection and logged (method and URL) as it goes out.
 */
package com.base.http;

import android.util.Log;

import com.base.http.call.HttpCall;
import com.base.http.request.Request;
import com.base.http.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInServer;

public class HttpDispatcher {
    private static final HttpDispatcher INSTANCE = new HttpDispatcher();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "base-http");
        t.setDaemon(true);
        return t;
    });

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(final HttpCall call) {
        executor.execute(call::execute);
    }

    /** Sends one request and reads the whole answer, whatever its status. */
    public static HttpResponse send(Request request) throws IOException {
        Log.i(HttpLogger.TAG, request.getMethod() + " " + request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody().getBytes("UTF-8");
            if (body.length > 0 && !"GET".equals(request.getMethod()) && !"HEAD".equals(request.getMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : new String(StandInServer.readAll(in), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
