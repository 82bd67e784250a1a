/*
 * Sends a batch of HTTP probes through the shared HttpManager and reports all results together.
 * addRequest queues requests and raises pendingCount. runAll builds each HttpRequest with device
 * headers and a generated body, adds a ProbeResult in request order, and hands the task to the
 * client. Each success or failure callback fills its own result and lowers pendingCount, and the
 * callback that brings it to zero passes the full list to the listener.
 */
package com.base.health.plugin.probe;

import android.content.Context;

import com.base.http.HttpCallback;
import com.base.http.HttpManager;
import com.base.http.device.DeviceUtils;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;
import com.base.http.task.HttpTask;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ProbeRunner {
    /**
     * Static, so every runner shares the one HttpManager instance.
     */
    private static HttpManager httpClient = HttpManager.getInstance();

    private Context context;

    private AtomicInteger pendingCount = new AtomicInteger(0);

    private List<ProbeRequest> requests = new LinkedList<ProbeRequest>();

    private List<ProbeResult> results = new LinkedList<ProbeResult>();

    /**
     * Returns this for chaining; a null request is dropped without touching the count, so it never
     * delays the listener.
     */
    public ProbeRunner addRequest(ProbeRequest request) {
        if (request == null) {
            return this;
        }
        requests.add(request);
        pendingCount.addAndGet(1);
        return this;
    }

    public void runAll(Context context, final ProbeListener listener) {
        // Must be stored before the loop, because buildHttpRequest reads this field for the device
        // id header.
        this.context = context;
        // With no requests the listener is never called.
        if (requests == null || requests.size() <= 0) {
            return;
        }

        for (final ProbeRequest probeRequest : requests) {
            final HttpRequest request = buildHttpRequest(probeRequest);

            final ProbeResult result = new ProbeResult();
            // Added before the request is sent, so the listener gets results in the order requests
            // were added, whatever order they finish in.
            results.add(result);
            result.setUrl(probeRequest.getUrl());
            result.setMethod(probeRequest.getMethod() + "");
            result.setBodyLength(probeRequest.getBodyLength());
            result.setTimeout(probeRequest.getTimeout());

            // Taken just before the task is handed to the client, so the measured time covers any
            // wait inside the client as well as the network call.
            final long startTime = System.currentTimeMillis();
            HttpCallback callBack = new HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    result.setErrorType(e.getClass().getSimpleName());
                    result.setSuccess(0);
                    // decrementAndGet is atomic, so only one callback sees zero even if callbacks
                    // run on different threads.
                    if (pendingCount.decrementAndGet() == 0) {
                        listener.onResults(results);
                    }
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    long end = System.currentTimeMillis();
                    int duration = (int) (end - startTime);
                    result.setElapsedTime(duration);

                    result.setSuccess(1);
                    result.setStatusCode(response.getCode());
                    // The size is the length() of the body as returned, not a header value.
                    result.setResponseSize(response.getBody().length());

                    if (pendingCount.decrementAndGet() == 0) {
                        listener.onResults(results);
                    }
                }
            };

            HttpTask requestTask = new HttpTask(request, callBack);
            httpClient.execute(requestTask);
        }
    }

    private HttpRequest buildHttpRequest(ProbeRequest probeRequest) {
        // A body is built for every method, including GET; with bodyLength 0 it is empty.
        String payload = buildPayload(probeRequest.getBodyLength());
        // Each probe carries a fresh random UUID as X-Request-Id, so requests with the same URL
        // and body still differ.
        return new HttpRequest.Builder()
                .userAgent("health-plugin/1.0.1 " + HttpRequest.DEFAULT_USER_AGENT)
                .header("X-Client-Did", DeviceUtils.getDeviceId(context))
                .header("X-Client-Model", DeviceUtils.getPhoneModel())
                .header("X-Request-Id", UUID.randomUUID().toString())
                .header("X-System-Version", DeviceUtils.getSystemVersion())
                .url(probeRequest.getUrl())
                .method(probeRequest.getMethod())
                .timeout(probeRequest.getTimeout())
                .body(payload).build();
    }

    /**
     * Produces roughly kbLen KB of digits: for kbLen = 4, 1024 * 4 / 10 = 409 repeats,
     * 4090 characters. Zero gives an empty body.
     */
    private String buildPayload(int kbLen) {
        String simple = "1234567890";
        StringBuilder hugeBody = new StringBuilder();
        // A negative kbLen makes len negative, so the loop is skipped and the body is empty.
        int len = 1024 * kbLen / simple.length();
        for (int i = 0; i < len; i++) {
            hugeBody.append(simple);
        }
        return hugeBody.toString();
    }
}
