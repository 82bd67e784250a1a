package com.cs.bd.subscribe.data.abtest;

import android.content.Context;

import com.cs.bd.subscribe.abtest.AbTest634Bean;
import com.cs.bd.subscribe.abtest.ResourcesRequest;

import org.json.JSONObject;

/**
 * AB测试634请求: 与资源请求一样发往AB服务器, 业务id 634, 结果存入 AbTest634Bean
 */
public class AbTest634Request extends ResourcesRequest {

    public AbTest634Request(Context context) {
        super(context);
    }

    @Override
    protected String getSid() {
        // The business id differs from the resource request. Only this id and onData change.
        return "634";
    }

    @Override
    protected void onData(JSONObject jsonData) {
        // false marks the data as fresh from the server rather than read from the cache.
        AbTest634Bean.saveResponse(context, jsonData, false);
    }
}
