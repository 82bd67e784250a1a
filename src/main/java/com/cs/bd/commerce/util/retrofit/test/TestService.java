package com.cs.bd.commerce.util.retrofit.test;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TestService {

    /**
     * The URL is given per call and resolved against the base URL.
     */
    @GET
    Call<HttpResult<List<ASubject>>> getMovie(@Url String url);

    @GET
    Call<HttpResult<List<ASubject>>> getMovieRetry(@Url String url);

    @GET
    Call<HttpResult<List<ASubject>>> getMovieRepeat(@Url String url);
}
