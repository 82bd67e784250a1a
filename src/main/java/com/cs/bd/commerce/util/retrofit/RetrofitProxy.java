package com.cs.bd.commerce.util.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RetrofitProxy {

    /** A callback told only of a successful answer or of a failure. */
    public interface HttpCallback<T> {
        void onHttpSuccess(Response<T> response);

        void onHttpFailure(Throwable t);
    }

    /** Hands a Retrofit call's outcome to an HttpCallback: a non-2xx answer counts as a failure. */
    public static class RetrofitCallback<T> implements Callback<T> {
        private final HttpCallback<T> mHttpCallback;

        public RetrofitCallback(HttpCallback<T> httpCallback) {
            mHttpCallback = httpCallback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                mHttpCallback.onHttpSuccess(response);
            } else {
                mHttpCallback.onHttpFailure(new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            mHttpCallback.onHttpFailure(t);
        }
    }
}
