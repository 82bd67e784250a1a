package com.base.health.plugin.timing;

import android.content.Context;

import com.base.health.plugin.util.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

/**
 * Requests each command's URL and measures its phases: DNS lookup, TCP connect, TLS handshake, sending
 * the request, waiting for the response's first bytes, and the whole call with the body read to its end.
 * The tests run one after another on a background thread, so none disturbs another's times, and every
 * command gives exactly one result, failed or not.
 */
public class TimingTaskRunner {

    /**
     * Commands stay queued after runAll, so a second run measures them again.
     */
    private List<TimingCommand> commands = new LinkedList<TimingCommand>();

    /**
     * Null commands are ignored.
     */
    public TimingTaskRunner addCommand(TimingCommand command) {
        if (command != null) {
            commands.add(command);
        }
        return this;
    }

    /**
     * With no queued commands this returns at once and the callback is never called.
     */
    public void runAll(Context context, final TimingTaskCallback callback) {
        if (commands.size() <= 0) {
            return;
        }
        // A copy is measured, so commands added during a run wait for the next run.
        final List<TimingCommand> queued = new LinkedList<TimingCommand>(commands);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<TimingResult> results = new LinkedList<TimingResult>();
                for (TimingCommand command : queued) {
                    results.add(measure(command));
                }
                // Called on this background thread, never the caller's, with results in command
                // order.
                callback.onResults(results);
            }
        }, "timing-runner");
        // Daemon, so an unfinished run does not hold the process open.
        thread.setDaemon(true);
        thread.start();
    }

    private TimingResult measure(TimingCommand command) {
        TimingResult result = new TimingResult(command);
        Phases phases = new Phases();
        // No idle connection is kept, so every test opens (and times) its own connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(command.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(command.getTimeout(), TimeUnit.MILLISECONDS)
                .callTimeout(command.getTimeout(), TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                .eventListener(phases)
                .build();
        // The start mark comes before the request is built. An invalid URL fails while building
        // and is recorded as status 0 with its time.
        long start = System.nanoTime();
        try {
            Request request = new Request.Builder().url(command.getUrl()).build();
            try (Response response = client.newCall(request).execute()) {
                // The body is read to its end and discarded, so total time covers the full
                // download. The response is closed when the block ends.
                response.body().source().readAll(Okio.blackhole());
            }
            result.setStatus(1);
        } catch (Exception e) {
            Logger.log("Timing失败：" + command.getUrl() + " " + e);
            result.setStatus(0);
            result.setException(e.getClass().getSimpleName());
        }
        long end = System.nanoTime();

        // connectEnd comes after the TLS handshake, so with TLS the TCP time ends where the
        // handshake starts. Example: connectStart at 100 ms, secureConnectStart at 130 ms and
        // connectEnd at 210 ms give a connect time of 30 ms.
        long tcpEnd = phases.secureConnectStart != 0 ? phases.secureConnectStart : phases.connectEnd;
        // The request ends at the later of headers and body, so a request without a body ends at
        // its headers.
        long requestEnd = Math.max(phases.requestHeadersEnd, phases.requestBodyEnd);
        result.setDnsLookupTime(millis(phases.dnsStart, phases.dnsEnd));
        result.setConnectTime(millis(phases.connectStart, tcpEnd));
        result.setSecureConnectTime(millis(phases.secureConnectStart, phases.secureConnectEnd));
        result.setRequestTime(millis(phases.requestHeadersStart, requestEnd));
        result.setResponseTime(millis(requestEnd, phases.responseHeadersEnd));
        result.setTotalTime(millis(start, end));
        return result;
    }

    /**
     * Milliseconds between two marks, to the microsecond; 0 when either mark is missing.
     */
    private static double millis(long from, long to) {
        // A negative span, possible when marks come from different hops, also gives 0.
        if (from == 0 || to == 0 || to < from) {
            return 0;
        }
        // Rounded to whole microseconds, then scaled. Example: 1,234,567 ns gives 1235 µs, which
        // is 1.235 ms.
        return Math.round((to - from) / 1000.0) / 1000.0;
    }

    /**
     * The time of each phase mark of one call (System.nanoTime, 0 until it happens); a redirect's
     * later hop overwrites the marks of the first.
     */
    private static class Phases extends EventListener {
        /**
         * Volatile, so marks written during the call are seen when measure reads them afterwards.
         */
        volatile long dnsStart, dnsEnd, connectStart, secureConnectStart, secureConnectEnd, connectEnd;
        volatile long requestHeadersStart, requestHeadersEnd, requestBodyEnd, responseHeadersEnd;

        @Override
        public void dnsStart(Call call, String domainName) {
            dnsStart = System.nanoTime();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            dnsEnd = System.nanoTime();
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            connectStart = System.nanoTime();
        }

        @Override
        public void secureConnectStart(Call call) {
            secureConnectStart = System.nanoTime();
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            secureConnectEnd = System.nanoTime();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            connectEnd = System.nanoTime();
        }

        @Override
        public void requestHeadersStart(Call call) {
            requestHeadersStart = System.nanoTime();
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            requestHeadersEnd = System.nanoTime();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            requestBodyEnd = System.nanoTime();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            responseHeadersEnd = System.nanoTime();
        }
    }
}
