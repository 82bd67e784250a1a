package com.cs.bd.commerce.util.retrofit;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared client. Its interceptors take the control headers RetrofitRequest adds off the
 * request before it is sent: the retry and repeat keys go to their controllers, and
 * log_switch_key turns on the log of that request.
 */
public class ClientProvider {

    private static final String TAG = "chttp";
    private static ClientProvider sInstance;

    private final Context mContext;
    private final OkHttpClient mClient;

    private ClientProvider(Context context) {
        mContext = context;
        mClient = new OkHttpClient.Builder()
                .addInterceptor(RetryAfterNetOkCtrl.getInstance(context))
                .addInterceptor(RepeatRequestCtrl.getInstance())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (request.header("log_switch_key") == null) {
                            return chain.proceed(request);
                        }
                        request = request.newBuilder().removeHeader("log_switch_key").build();
                        LogUtils.d(TAG, "--> " + request.method() + " " + request.url());
                        try {
                            Response response = chain.proceed(request);
                            LogUtils.d(TAG, "<-- " + response.code() + " " + request.url());
                            return response;
                        } catch (IOException e) {
                            LogUtils.e(TAG, "<-- failed " + request.url(), e);
                            throw e;
                        }
                    }
                })
                .build();
    }

    public static synchronized ClientProvider getInstance(Context context) {
        // One per application: a new application (a new process) gets its own client.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ClientProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public OkHttpClient get() {
        return mClient;
    }
}
