package com.cs.bd.subscribe.abtest;

import android.content.Context;

import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.subscribe.data.SplashResources;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.util.SubscribeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 订阅界面资源请求: 与AB请求同一服务器和参数, 只是业务id(sid)不同; 保存资源后下载其中的视频
 */
public class ResourcesRequest extends AbTestRequest {
    /** The business id of the splash resources on the AB server (the tree does not name it). */
    static final String RESOURCES_SID = "611";

    protected final Context context;

    public ResourcesRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startRequest() {
        // A new Retrofit is built for each request.
        AbTestApi abTestApi = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createHttpClient())
                .build()
                .create(AbTestApi.class);
        SubscribeLog.info("start to request " + getSid());
        callApi(abTestApi).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is DES-decrypted with the parent's key before parsing. A null body,
                    // a bad key or bad JSON all end in the catch and are only logged.
                    JSONObject jsonData = new JSONObject(DesUtil.decryptDesSafe(getDesKey(), new String(response.body().bytes())));
                    // Answers whose JSON status is not 200 are dropped without a log.
                    if (jsonData.optInt("status") == 200) {
                        onData(jsonData);
                    }
                } catch (Exception e) {
                    SubscribeLog.warn("sid " + getSid() + " answer not read: " + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SubscribeLog.info("sid " + getSid() + " onFailure: " + t);
            }
        });
    }

    /**
     * Subclasses override this to reuse the request for another business id; the params and logs
     * follow it.
     */
    protected String getSid() {
        return RESOURCES_SID;
    }

    /** Keeps the resources and downloads their videos. */
    protected void onData(JSONObject jsonData) {
        SplashResources.saveResponse(context, jsonData, false);
        List<String> videoUrls = new ArrayList<>();
        for (SplashResources.SplashResource res : SplashResources.getInstance(context).getResources().values()) {
            // An empty URL or the text "null" both count as no video.
            if (!res.getVideoUrl().isEmpty() && !res.getVideoUrl().equals("null")) {
                videoUrls.add(res.getVideoUrl());
            }
        }
        // All collected URLs go in one call, and the list may be empty.
        DownloadManager.getInstance(context).downloadFiles(videoUrls);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> map = super.getRequestParams();
        // This overwrites any sid in the parent's params.
        map.put("sid", getSid());
        return map;
    }
}
