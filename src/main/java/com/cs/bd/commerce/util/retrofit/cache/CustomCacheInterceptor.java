package com.cs.bd.commerce.util.retrofit.cache;

import android.content.Context;

import com.cs.bd.commerce.util.io.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * A cache of answer bodies kept under a cache key of the caller's choice rather than the URL, so
 * requests with other queries can share one entry. Every successful answer from the server is
 * kept. An answer from the cache has no network response.
 */
public class CustomCacheInterceptor implements Interceptor {

    public enum CacheType {
        /** The cache answers while its entry is within the cache control's max age (any age with only-if-cached); otherwise the server. */
        cache_period_of_validity,
        /** Always the server. */
        cache_only_net,
        /** As cache_period_of_validity, and the cache answers at any age when the server can't be reached. */
        cache_both,
    }

    private final CacheType mCacheType;
    private final CacheControl mCacheControl;
    private final File mDir;
    private final String mCacheKey;

    private CustomCacheInterceptor(Builder builder) {
        mCacheType = builder.mCacheType;
        mCacheControl = builder.mCacheControl;
        mDir = builder.mCache != null ? builder.mCache.directory()
                : new File(builder.mContext.getCacheDir(), "retrofit_cache");
        mCacheKey = builder.mCacheKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = mCacheKey != null ? mCacheKey : request.url().toString();
        // The file name is the MD5 hex of the key, so one key always maps to one file, and all
        // requests built with a set cache key share it.
        File file = new File(mDir, ByteString.encodeUtf8(key).md5().hex());
        // Without a cache control the cache is never read before the network, though answers are
        // still saved.
        if (mCacheType != CacheType.cache_only_net && mCacheControl != null) {
            // lastModified is 0 for a missing file, which gives a huge age; the exists check on
            // the next line covers that case.
            long age = System.currentTimeMillis() - file.lastModified();
            // Max age is in seconds: max-age 60 gives 60000 ms. With no max-age, OkHttp reports
            // -1, so only only-if-cached answers from the cache.
            if (file.exists() && (mCacheControl.onlyIfCached() || age <= mCacheControl.maxAgeSeconds() * 1000L)) {
                return fromCache(request, file);
            }
            // This is only-if-cached with no entry: a 504 is returned without going to the
            // network.
            if (mCacheControl.onlyIfCached()) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(504).message("Unsatisfiable Request (only-if-cached)")
                        .body(ResponseBody.create(null, new byte[0])).build();
            }
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Any network IOException falls back to the entry here, whatever its age.
            if (mCacheType == CacheType.cache_both && file.exists()) {
                return fromCache(request, file);
            }
            throw e;
        }
        // Failed answers are returned untouched and never overwrite a kept entry.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType contentType = response.body().contentType();
        // bytes() consumes the body, so the answer is rebuilt from these bytes below.
        byte[] bytes = response.body().bytes();
        FileUtil.saveByteToSDFile(bytes, file.getPath());
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    private static Response fromCache(Request request, File file) throws IOException {
        byte[] bytes;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            bytes = source.readByteArray();
        }
        // OkHttp refuses a cache response that has a body, so the body goes only on the outer
        // response.
        Response cacheResponse = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").build();
        return cacheResponse.newBuilder().body(ResponseBody.create(null, bytes)).cacheResponse(cacheResponse).build();
    }

    public static class Builder {
        final Context mContext;
        final CacheType mCacheType;
        CacheControl mCacheControl;
        String mCacheKey;
        Cache mCache;

        public Builder(Context context, CacheType cacheType) {
            mContext = context;
            mCacheType = cacheType;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            mCacheControl = cacheControl;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            mCacheKey = cacheKey;
            return this;
        }

        public Builder setCache(Cache cache) {
            mCache = cache;
            return this;
        }

        public CustomCacheInterceptor build() {
            return new CustomCacheInterceptor(this);
        }
    }
}
