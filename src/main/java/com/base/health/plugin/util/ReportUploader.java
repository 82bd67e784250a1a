/*
 * Uploads a plan's combined results as one JSON body built by JsonBuilder, sent asynchronously
 * through the shared HttpClient. A non-200 response or a failure leads to another attempt, up to
 * maxRetries more times, each attempt taking the host at the current retry index. Hosts, path and
 * the retry counter are static and shared by every caller: upload resets the counter,
 * addBackupHosts prepends hosts, and the caller's result lists are cleared after success or after
 * the last failed attempt.
 */
package com.base.health.plugin.util;

import android.content.Context;

import com.base.health.plugin.device.DeviceInfo;
import com.base.health.plugin.probe.ProbeResult;
import com.base.health.plugin.ping.PingResult;
import com.base.health.plugin.timing.TimingResult;
import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.RequestBuilder;
import com.base.http.call.HttpCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class ReportUploader {

    private static HttpClient client = HttpClient.getInstance();

    /**
     * Ordered candidate hosts; index 0 serves the first attempt and each retry moves one index
     * further.
     */
    private static LinkedList<String> hosts = new LinkedList<>();
    private static String path = "/ins";

    /**
     * With 2, a report is sent at most three times: the first attempt plus two retries.
     */
    private static int maxRetries = 2;
    private static int retryCount = 0;

    static {
        // The built-in collector is the one at the setting server.address (host:port).
        String address = System.getProperty("server.address");
        if (address != null) {
            // getAuthority keeps only host and port; buildUrl adds the scheme, and the path is set
            // separately on the request.
            hosts.add(URI.create(address).getAuthority());
        }
    }

    public static void upload(Context context, int planId, List<PingResult> pingResults, List<ProbeResult> httpResults, List<TimingResult> timingResults) {
        // Reset for each report, so every upload gets its own retry budget and starts at host
        // index 0.
        retryCount = 0;
        send(context, planId, pingResults, httpResults, timingResults);
    }

    public static void addBackupHosts(LinkedList<String> ips) {
        if (ips == null || ips.size() == 0) return;
        // Walking backwards while adding to the front keeps the given order: for [a, b] and hosts
        // [d], the steps give [b, d], then [a, b, d].
        for (int i = ips.size() - 1; i >= 0; i--) {
            hosts.addFirst(ips.get(i));
        }
    }

    private static void send(final Context context, final int planId, final List<PingResult> pingResults, final List<ProbeResult> httpResults, final List<TimingResult> timingResults) {
        final JSONArray json = JsonBuilder.buildAll(pingResults, httpResults, timingResults);
        if (json != null) {
            Logger.log("上传的数据:" + json.toString());
        }
        String device = DeviceInfo.encodeInfo(context);

        // The plan id, device info and a fresh timestamp travel as parameters while the results
        // travel in the body; the timestamp is read on each attempt, so a retry carries a new one.
        Request request = RequestBuilder.create()
                .url(buildUrl())
                .path(path)
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .userAgent("health-plugin/1.0.1 " + Request.DEFAULT_USER_AGENT)
                .param("id", String.valueOf(planId))
                .param("device", device)
                .param("timestamp", String.valueOf(System.currentTimeMillis()))
                .body(json.toString())
                .build();

        Logger.log("开始上传数据");
        client.enqueue(new HttpCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                // Any code other than 200, including other 2xx codes, counts as a failure and is
                // retried.
                if (response.getCode() != 200) {
                    Logger.log("上传数据失败，状态码:" + response.getCode());
                    retry(context, planId, pingResults, httpResults, timingResults);
                } else {
                    Logger.log("上传数据成功");
                    // Clears the same list objects that TaskManager holds, since they were passed
                    // through by reference.
                    clearReports(pingResults, httpResults, timingResults);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Logger.log("上传数据出错：" + e.getClass().getSimpleName());
                retry(context, planId, pingResults, httpResults, timingResults);
            }
        }));
    }

    private static void clearReports(List<PingResult> pingResults, List<ProbeResult> httpResults, List<TimingResult> timingResults) {
        ListUtils.clearAll(pingResults, httpResults, timingResults);
    }

    /**
     * 重试:最多重试maxRetries次，每次使用下一个host
     */
    private static void retry(Context context, int planId, List<PingResult> pingResults, List<ProbeResult> httpResults, List<TimingResult> timingResults) {
        // Retrying goes back through send, which rebuilds the JSON from the same lists and picks
        // the host at the new retryCount.
        if (retryCount < maxRetries) {
            retryCount++;
            Logger.log("重新上传数据");
            send(context, planId, pingResults, httpResults, timingResults);
        } else {
            // Once the final attempt fails, the results are discarded rather than kept for a later
            // upload.
            clearReports(pingResults, httpResults, timingResults);
        }
    }

    private static String buildUrl() {
        if (hosts == null && hosts.size() == 0) return null;

        String host = "";

        // The host index equals retryCount while such a host exists, otherwise the first host is
        // used; with hosts [a, b] the three attempts go to a, b, then a again.
        if (hosts.size() >= retryCount + 1) {
            host = hosts.get(retryCount);
        } else {
            host = hosts.get(0);
        }

        // Always plain http; the path is added separately when the request is built.
        return String.format("http://%s", host);
    }
}
