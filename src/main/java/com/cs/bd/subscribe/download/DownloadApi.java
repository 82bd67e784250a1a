/*
 * Retrofit interface that streams the GET response body from a URL given on each call.
 */
package com.cs.bd.subscribe.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String downloadUrl);

}
