/*
 * Runs one download of a URL to a file path and keeps an attempt counter that the caller reads in
 * its callback. download splits the URL into a Retrofit base and a relative path, spends one
 * attempt and enqueues the request. It reports through Callback, saving the response body on a new
 * thread first.
 */
package com.cs.bd.subscribe.download;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.util.SubscribeLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadTask {
    private String url;
    private String filePath;
    private int retryCount = 1;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public interface Callback {
        void onSuccess();
        void onFailure();
    }

    public void download(final Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder().build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(extractBaseUrl(url))
                .client(client)
                .build();

        DownloadApi downloadService = retrofit.create(DownloadApi.class);

        Call<ResponseBody> futureCall = downloadService.downloadFile(stripBaseUrl(url));

        // The attempt is spent before the result arrives, so onFailure sees it already counted;
        // the default of 1 reads 0 after a single try.
        retryCount --;

        futureCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Keeps the blocking file write off the thread Retrofit delivers the response on.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ResponseBody body = response.body();
                        // Retrofit gives an HTTP error response a null body, so such a response
                        // ends in onFailure just like a failed save.
                        if (body != null && FileUtil.saveInputStreamToSDFile(body.byteStream(), filePath)) {
                            SubscribeLog.log("save File to ->" + filePath);
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure();
            }
        });

    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUrl() {
        return url;
    }

    public static String extractBaseUrl(String url) {
        Pattern pattern = Pattern.compile("(http|https)://(www.)?(\\w+(\\.)?)+");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group() + "/";
        }
        return "";
    }

    public static String stripBaseUrl(String url) {
        return url.replace(extractBaseUrl(url), "");
    }
}
