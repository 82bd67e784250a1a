/*
 * Sends sample HTTP requests through the commerce Retrofit helper layer and logs how each one
 * ends. One style builds a RetrofitRequest, sets its options (request body, cache, repeat or
 * retry-after-network-ok) with chained setters, then calls enqueue(context). The other style
 * builds a plain Retrofit service with buildRetrofit and runs it inside a Runnable handed to
 * RepeatRequestCtrl or RetryAfterNetOkCtrl. The repeat cases share the SharedPreferences file
 * "testRepeatRequest" and the alarm "mymode", so running one changes the stored state the others
 * see. Every callback runs asynchronously and logs the network response, the cache response and
 * the body, or logs the failure.
 */
package com.cs.bd.commerce.util.retrofit.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.retrofit.ClientProvider;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.RequestBodyBuilder;
import com.cs.bd.commerce.util.retrofit.RetrofitRequest;
import com.cs.bd.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Test {
    /**
     * Every Log call below uses this tag, so filtering logcat by it shows only these cases.
     */
    private final static String TAG = "chttp";
    
    static String path = "ab";
    static String baseUrl = "http://abtest.commerce.example/abtestcenter/";
    static String query = "?sid=292&gzip=0&utm_source=unknown_buychannel&isupgrade=2&aid=ANDROID_ID_PLACEHOLDER&local=US&cversion=500&user_from=-1&pkgname=com.commerce.chargelockerdemo&cid=6&cdays=1&entrance=999";
    /**
     * Equals baseUrl + path + query joined in that order ("…/abtestcenter/" + "ab" + "?sid=…"), so
     * a change to any part must be repeated here by hand.
     */
    static String url = "http://abtest.commerce.example/abtestcenter/ab?sid=292&gzip=0&utm_source=unknown_buychannel&isupgrade=2&aid=ANDROID_ID_PLACEHOLDER&local=US&cversion=500&user_from=-1&pkgname=com.commerce.chargelockerdemo&cid=6&cdays=1&entrance=999";


    /**
     * Turns helper logging on before the request is built, so the layer's own LogUtils output
     * appears next to the callback logs. Only the wrapper cache case runs; another case is tried
     * by changing the call below.
     */
    public static void test(final Context context) {
        LogUtils.setShowLog(true);
        testWrapperCache(context);
    }

    public static void testWrapperPostJson(Context context) {
        // Both branches are empty, so the POST result and any failure are dropped without a trace.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        };
        // The body is the JSON object from getPostData, sent as a POST to the same endpoint that
        // getFeaturesUrl returns.
        RetrofitRequest request = new RetrofitRequest("http://adviw.commerce.example/api/v1/func", RetrofitRequest.Method.post)
                .setRequestBody(RequestBodyBuilder.fromJsonObject(getPostData()))
                .setCallback(callback);
        request.enqueue(context);
    }

    /**
     * Builds a two-level object: device and app fields under "phead", plus two key fields at the
     * top level. If a put throws, the stack trace is printed and the object built so far is
     * returned, so the caller always gets a non-null object, which may be incomplete.
     */
    private static JSONObject getPostData() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject phead = new JSONObject();
            phead.put("vcode", 1);
            phead.put("vname", "1");
            phead.put("country", "US");
            phead.put("lang", "en");
            phead.put("aid", "ANDROID_ID_PLACEHOLDER");
            phead.put("sys", "5.5");
            phead.put("net", "4G");
            phead.put("hasmarket", 1);
            phead.put("adid", "ADVERTISING_ID_PLACEHOLDER");
            phead.put("pkgname", "com.cs.tube");

            // phead is attached only after all of its fields are set, so a throw partway through
            // leaves it out of the result.
            jsonObject.put("phead", phead);
            jsonObject.put("accessKey", "YOUR_ACCESS_KEY");
            jsonObject.put("prodKey", "YOUR_PROD_KEY");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same repeat setup as testWrapperRepeatRequest, plus the cache_first_then_repeat type. The
     * success callback also stores a trigger time on the shared alarm.
     */
    public static void testCacheFirstThenRepeat(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("testRepeatRequest", Context.MODE_PRIVATE);
        final CustomAlarm alarm = CustomAlarmManager.getInstance(context).getAlarm("mymode");
        // This local url shadows the static field of the same name, so the request goes to this
        // address.
        String url = "https://api.douban.com/v2/movie/top250?start=0&count=3";
        // 3600L * 1000 is 3,600,000 ms, one hour. The L suffix makes the product a long before it
        // is multiplied.
        RetrofitRequest.RequestRepeat requestRepeat = new RetrofitRequest.RequestRepeat(
                sp, alarm, 1, 0, 3600L * 1000, "https://api.douban.com/v2/movie/repeat");
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Runs on every onResponse, including non-2xx answers, and before the body is
                // read, so the trigger time is stored even when reading the body then fails.
                alarm.saveTriggerTime(sp, 1);
                // response.raw() is the raw response; networkResponse() and cacheResponse() are logged
                // to show whether the body came from the network or from the cache.
                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());

                try {
                    // Reading the body can throw IOException. It is caught and printed so a bad
                    // body does not reach onFailure. A non-2xx answer has no body: its code is logged.
                    Log.i(TAG, "[Test#onHttpSuccess] " + (response.body() != null ? response.body().string() : response.code()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // An unknown host, for example with no network, is logged on one line without a
                // stack trace. Any other failure is logged with its full trace.
                if (t instanceof UnknownHostException) {
                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                } else {
                    Log.w(TAG, "Test#onHttpFailure() called", t);
                }
            }
        };
        RetrofitRequest request = new RetrofitRequest(url, RetrofitRequest.Method.get)
                .setRequestRepeat(requestRepeat)
                .setRepeatType(RetrofitRequest.RepeatType.cache_first_then_repeat)
                .setCallback(callback);
        request.enqueue(context);
    }

    /**
     * Uses the wrapper form of testRetryAfterNetOk, with the same retry key URL and count. The
     * control logic runs inside RetrofitRequest instead of being called directly.
     */
    public static void testWrapperRetryAfterNetOk(final Context context) {
        RetrofitRequest.RequestRetryAfterNetOk requestRetryAfterNetOk =
                new RetrofitRequest.RequestRetryAfterNetOk("https://api.douban.com/v2/movie/retry", 5);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());

                try {
                    Log.i(TAG, "[Test#onHttpSuccess] " + (response.body() != null ? response.body().string() : response.code()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                } else {
                    Log.w(TAG, "Test#onHttpFailure() called", t);
                }
            }
        };
        // No cache or repeat option is set, so retry-after-network-ok is the only option this
        // request carries.
        RetrofitRequest request =
                new RetrofitRequest("https://api.douban.com/v2/movie/top250?start=0&count=3", RetrofitRequest.Method.get)
                        .setRequestRetryAfterNetOk(requestRetryAfterNetOk)
                        .setCallback(callback);
        request.enqueue(context);
    }

    /**
     * Same arguments as testCacheFirstThenRepeat but with no repeat type set, so RetrofitRequest
     * applies its own default. Because sp and alarm are the same file and name, the stored state
     * is shared between the two cases.
     */
    public static void testWrapperRepeatRequest(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("testRepeatRequest", Context.MODE_PRIVATE);
        final CustomAlarm alarm = CustomAlarmManager.getInstance(context).getAlarm("mymode");
        String url = "https://api.douban.com/v2/movie/top250?start=0&count=3";
        RetrofitRequest.RequestRepeat requestRepeat = new RetrofitRequest.RequestRepeat(
                sp, alarm, 1, 0, 3600L * 1000, "https://api.douban.com/v2/movie/repeat");
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());

                try {
                    Log.i(TAG, "[Test#onHttpSuccess] " + (response.body() != null ? response.body().string() : response.code()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                } else {
                    Log.w(TAG, "Test#onHttpFailure() called", t);
                }
            }
        };
        RetrofitRequest request = new RetrofitRequest(url, RetrofitRequest.Method.get)
                .setRequestRepeat(requestRepeat)
                .setCallback(callback);
        request.enqueue(context);
    }

    /**
     * cache_both with max-age 3600 s (one hour). The wrapper counterpart of testCache, with the
     * same type, age and key.
     */
    public static void testWrapperCache(Context context) {
        CustomCacheInterceptor.CacheType cacheType = CustomCacheInterceptor.CacheType.cache_both;
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(3600, TimeUnit.SECONDS).build();
        // The cache key differs from the request URL below and is the same value that testCache
        // passes to its interceptor.
        String cacheKey = "https://api.douban.com/v2/movie";
        RetrofitRequest.RequestCache requestCache = new RetrofitRequest.RequestCache(cacheType, cacheControl, cacheKey);
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());

                try {
                    Log.i(TAG, "[Test#onHttpSuccess] " + (response.body() != null ? response.body().string() : response.code()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                } else {
                    Log.w(TAG, "Test#onHttpFailure() called", t);
                }
            }
        };
        // Only the cache option is set. The logged networkResponse and cacheResponse show which
        // source answered.
        RetrofitRequest request =
                new RetrofitRequest("https://api.douban.com/v2/movie/top250?start=0&count=3", RetrofitRequest.Method.get)
                .setRequestCache(requestCache).setCallback(callback);
        request.enqueue(context);
    }

    /**
     * Calls RetryAfterNetOkCtrl directly with a key URL, a count and the work to run. A new
     * Retrofit instance is built each time the Runnable runs.
     */
    public static void testRetryAfterNetOk(final Context context) {
        RetryAfterNetOkCtrl.getInstance(context).call("https://api.douban.com/v2/movie/retry", 5, new Runnable() {
            @Override
            public void run() {
                // A null client makes buildRetrofit use the shared client from ClientProvider, so
                // no cache interceptor is attached. The full URL goes both to buildRetrofit, which
                // keeps only its base, and to the service method.
                buildRetrofit(context, "https://api.douban.com/v2/movie/top250?start=0&count=3", null)
                        .create(TestService.class).getMovieRetry("https://api.douban.com/v2/movie/top250?start=0&count=3")
                        .enqueue(new Callback<HttpResult<List<ASubject>>>() {
                            @Override
                            public void onResponse(Call<HttpResult<List<ASubject>>> call, Response<HttpResult<List<ASubject>>> response) {
                                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());
                                // body() is null on a non-2xx answer and the list can be empty:
                                // firstSubject then gives the code or null.
                                Log.i(TAG, "[Test#onHttpSuccess] " + firstSubject(response));
                            }

                            @Override
                            public void onFailure(Call<HttpResult<List<ASubject>>> call, Throwable t) {
                                if (t instanceof UnknownHostException) {
                                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                                } else {
                                    Log.w(TAG, "Test#onHttpFailure() called", t);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Direct form of testWrapperRepeatRequest with the same prefs, alarm and arguments. Here the
     * singleton is got without a Context.
     */
    public static void testRepeatRequest(final Context context) {
        final SharedPreferences sp = context.getSharedPreferences("testRepeatRequest", Context.MODE_PRIVATE);
        final CustomAlarm alarm = CustomAlarmManager.getInstance(context).getAlarm("mymode");

        // The one-hour value is 3,600,000 ms. The work is passed as a Runnable, so the control
        // decides whether and when the request runs.
        RepeatRequestCtrl.getInstance().callRepeat(sp, alarm, 1, 0, 3600L * 1000, "https://api.douban.com/v2/movie/repeat", new Runnable() {
            @Override
            public void run() {
                buildRetrofit(context, "https://api.douban.com/v2/movie/top250?start=0&count=3", null)
                        .create(TestService.class).getMovieRepeat("https://api.douban.com/v2/movie/top250?start=0&count=3")
                        .enqueue(new Callback<HttpResult<List<ASubject>>>() {
                            @Override
                            public void onResponse(Call<HttpResult<List<ASubject>>> call, Response<HttpResult<List<ASubject>>> response) {
                                Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                                Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());
                                Log.i(TAG, "[Test#onHttpSuccess] " + firstSubject(response));
                            }

                            @Override
                            public void onFailure(Call<HttpResult<List<ASubject>>> call, Throwable t) {
                                if (t instanceof UnknownHostException) {
                                    Log.w(TAG, "[Test#onHttpFailure] " + t);
                                } else {
                                    Log.w(TAG, "Test#onHttpFailure() called", t);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds a client with the cache interceptor for this one call. newBuilder() on the shared
     * client leaves that client unchanged while sharing its connection pool and dispatcher.
     */
    public static void testCache(Context context) {
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(3600, TimeUnit.SECONDS).build();
        // The interceptor is added with addInterceptor, so it sees each call before the client's
        // own network handling.
        OkHttpClient cacheClient = ClientProvider.getInstance(context).get().newBuilder()
                .addInterceptor(new CustomCacheInterceptor.Builder(context,
                        CustomCacheInterceptor.CacheType.cache_both)
                        .setCacheControl(cacheControl)
                        .setCacheKey("https://api.douban.com/v2/movie")
                        .build())
                .build();
        // The custom cacheClient replaces the default client for this Retrofit instance only.
        buildRetrofit(context, "https://api.douban.com/v2/movie/top250?start=0&count=3", cacheClient)
                .create(TestService.class).getMovie("https://api.douban.com/v2/movie/top250?start=0&count=3")
                .enqueue(new Callback<HttpResult<List<ASubject>>>() {
                    @Override
                    public void onResponse(Call<HttpResult<List<ASubject>>> call, Response<HttpResult<List<ASubject>>> response) {
                        Log.i(TAG, "[Test#onHttpSuccess]" + " netResponse:" + response.raw().networkResponse());
                        Log.i(TAG, "[Test#onHttpSuccess]" + " cacheResponse:" + response.raw().cacheResponse());
                        Log.i(TAG, "[Test#onHttpSuccess] " + firstSubject(response));
                    }

                    @Override
                    public void onFailure(Call<HttpResult<List<ASubject>>> call, Throwable t) {
                        if (t instanceof UnknownHostException) {
                            Log.w(TAG, "[Test#onHttpFailure] " + t);
                        } else {
                            Log.w(TAG, "Test#onHttpFailure() called", t);
                        }
                    }
                });
    }

    /** The first subject of the answer, null when it has none, or the code of a non-2xx answer. */
    private static Object firstSubject(Response<HttpResult<List<ASubject>>> response) {
        // A null body stands for a non-2xx answer. The status code is returned instead, for
        // example 404 for a missing page.
        if (response.body() == null) {
            return response.code();
        }
        List<ASubject> subjects = response.body().getSubjects();
        // For a 200 answer whose subjects are [a, b], returns a. A null or empty list gives null
        // instead of throwing on get(0).
        return subjects == null || subjects.isEmpty() ? null : subjects.get(0);
    }

    /**
     * Delegates with a null client, so the shared client from ClientProvider is used.
     */
    private static Retrofit buildRetrofit(Context context, String url) {
        return buildRetrofit(context, url, null);
    }

    /**
     * The base URL is everything up to and including the last "/". For example
     * ".../v2/movie/top250?start=0&count=3" gives ".../v2/movie/", and the +1 keeps the trailing
     * slash that Retrofit requires. A url with no "/" gives substring(0, 0), an empty string,
     * which Retrofit rejects with IllegalArgumentException.
     */
    private static Retrofit buildRetrofit(Context context, String url, OkHttpClient client) {
        return new Retrofit.Builder()
                .client((client == null) ? ClientProvider.getInstance(context).get() : client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url.substring(0, url.lastIndexOf("/") + 1))
                .build();
    }

    /**
     * Returns the same endpoint that testWrapperPostJson posts to. It is an instance method, while
     * every other member of the class is static.
     */
    private String getFeaturesUrl() {
        return "http://adviw.commerce.example/api/v1/func";
    }
}
