package com.cs.bd.commerce.util.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs RetrofitRequest against a local mock server; every callback puts one line into results, so
 * each request is awaited with next().
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Not final: the retry test starts a new server on the old port after shutting this one down.
     */
    private MockWebServer server = new MockWebServer();
    /** What each answer brought: the body with "net" or "cache", or "failure". */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // OkHttp leaves networkResponse null when the answer came only from the cache,
                // which is how "net" and "cache" are told apart.
                results.add((response.raw().networkResponse() != null ? "net " : "cache ") + response.body().string());
            } catch (Exception e) {
                results.add(e.toString());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            results.add("failure");
        }
    };

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private String next() throws InterruptedException {
        // Returns null after 10 s instead of hanging, so a missing callback fails the following
        // assertEquals.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private String url() {
        // The base URL already has a=1, so added queries must be appended after it with "&".
        return server.url("/api/data?a=1").toString();
    }

    @Test
    public void getAndPostDeliverTheBodyAndAFailureReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        new RetrofitRequest(url(), RetrofitRequest.Method.get).addQuery("b", "2").setLog(true)
                .setCallback(callback).enqueue(context);
        assertEquals("net got", next());
        RecordedRequest get = server.takeRequest();
        assertEquals("/api/data?a=1&b=2", get.getPath());
        // setLog(true) uses this header only inside the client; the server never sees it.
        assertNull(get.getHeader("log_switch_key"));

        new RetrofitRequest(url(), RetrofitRequest.Method.post).addField("k", "v")
                .setCallback(callback).enqueue(context);
        assertEquals("net posted", next());
        assertEquals("k=v", server.takeRequest().getBody().readUtf8());

        // With the server down the connection fails and only onFailure runs.
        server.shutdown();
        new RetrofitRequest(url(), RetrofitRequest.Method.get).setCallback(callback).enqueue(context);
        assertEquals("failure", next());
    }

    @Test
    public void forceCacheAnswersFromTheCacheWhileNetworkOnlyGoesToTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("v1"));
        server.enqueue(new MockResponse().setBody("v2"));
        for (String expected : new String[] {"net v1", "net v2"}) {
            new RetrofitRequest(url(), RetrofitRequest.Method.get)
                    .setRequestCache(RetrofitRequest.RequestCache.forceNetworkOnly("key"))
                    .setCallback(callback).enqueue(context);
            assertEquals(expected, next());
        }
        server.shutdown();
        // A different path with the same cache key still gets the last stored body: the cache is
        // found by key, not by URL.
        new RetrofitRequest(server.url("/other").toString(), RetrofitRequest.Method.get)
                .setRequestCache(RetrofitRequest.RequestCache.forceCache("key"))
                .setCallback(callback).enqueue(context);
        assertEquals("cache v2", next());
        // Two requests reached the server; the cached answer was never fetched from it.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aFailedRequestRunsAgainWhenTheNetworkComesBack() throws Exception {
        String url = url();
        // Kept so the new server can listen where the failed request's URL points.
        int port = server.getPort();
        server.shutdown();
        new RetrofitRequest(url, RetrofitRequest.Method.get)
                .setRequestRetryAfterNetOk(new RetrofitRequest.RequestRetryAfterNetOk("retry", 1))
                .setCallback(callback).enqueue(context);
        assertEquals("failure", next());
        assertTrue(RetryAfterNetOkCtrl.getInstance(context).isRetry("retry"));

        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("back"));
        server.start(port);
        // The receiver runs on the main looper, so idle() is needed before the retried answer
        // arrives.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("net back", next());
        // The retry marker header stays inside the client.
        assertNull(server.takeRequest().getHeader("retry_after_net_ok_key"));
    }

    @Test
    public void aRepeatRequestRunsWhenItsAlarmFiresAndNotBeforeItsInterval() throws Exception {
        server.enqueue(new MockResponse().setBody("1"));
        server.enqueue(new MockResponse().setBody("2"));
        long hour = 3600L * 1000;
        SharedPreferences sp = context.getSharedPreferences("repeat", Context.MODE_PRIVATE);
        CustomAlarm alarm = CustomAlarmManager.getInstance(context).getAlarm("test");
        RetrofitRequest request = new RetrofitRequest(url(), RetrofitRequest.Method.get)
                .setRequestRepeat(new RetrofitRequest.RequestRepeat(sp, alarm, 1, 0, hour, "repeat"))
                .setCallback(callback);
        request.enqueue(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (String expected : new String[] {"net 1", "net 2"}) {
            // Nothing runs on enqueue or between firings; only the alarm starts a request.
            assertEquals(0, results.size());
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, next());
            assertNull(server.takeRequest().getHeader("repeat_request_key"));
            // After each run the next alarm is set exactly one interval from now.
            assertEquals(SystemClock.elapsedRealtime() + hour, alarms.peekNextScheduledAlarm().triggerAtTime);
        }

        // Run again (as in a new process): its alarm waits for the interval since the last run.
        request.cancel(context);
        request.enqueue(context);
        // The time of the last run is kept in sp, so the new alarm waits about an hour rather than
        // firing at once; the minute allows for time already passed.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > SystemClock.elapsedRealtime() + hour - 60000);
    }
}
