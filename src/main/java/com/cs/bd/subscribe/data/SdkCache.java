package com.cs.bd.subscribe.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.subscribe.client.ClientParams;

/**
 * SDK状态缓存: 客户端参数, 以及保存下来的用户id
 */
public class SdkCache extends UserCache {
    private final SharedPreferences sp;
    private Object cacheParams;
    private Object requestParams;

    public SdkCache(Context context) {
        // This is the same store name that SplashResources uses for its request time and channel.
        sp = MultiprocessSharedPreferences.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
    }

    public ClientParams getClientParams() {
        return clientParams;
    }

    public void setClientParams(ClientParams clientParams) {
        // This must be called before any UserCache getter, because each getter dereferences
        // clientParams.
        this.clientParams = clientParams;
    }

    public void setCacheParams(Object cacheParams) {
        this.cacheParams = cacheParams;
    }

    public void setRequestParams(Object requestParams) {
        this.requestParams = requestParams;
    }

    public void saveId(String id) {
        sp.edit().putString("sdk_user_id", id).apply();
    }

    public String getId() {
        // This returns an empty string, not null, when no id was saved.
        return sp.getString("sdk_user_id", "");
    }
}
