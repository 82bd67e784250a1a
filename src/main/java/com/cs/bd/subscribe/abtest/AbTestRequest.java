/*
 * Fetches the 610 AB test config with Retrofit, hands it to AbTest610Bean, and then starts
 * AbTest634Request. startRequest first checks the request time and channel stored by
 * AbTest610Bean.saveResponse; a fresh cache skips the network and goes to 634 at once. Otherwise
 * it builds the query, picks the endpoint and DES key by whether the product is the SDK upgrade
 * package, and queues the call. A failed or unusable answer registers one static network listener
 * that retries on network changes until a request succeeds.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.encrypt.Base64;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.data.UserCache;
import com.cs.bd.subscribe.data.abtest.AbTest634Request;
import com.cs.bd.subscribe.util.DeviceUtil;
import com.cs.bd.subscribe.util.SubscribeLog;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.SubscribeStatistics;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * AB测试请求者(目前使用retrofit2)
 */
public class AbTestRequest {

    Context mContext;

    public AbTestRequest(Context context) {
        this.mContext = context;
    }

    public void startRequest() {
       if (!isCacheExpired()) {
            SubscribeLog.info("Subscribe AbTest has effective cache, don't request.");
            SubscribeManager.useLocalConfig = false; // the cached online config is usable
           new AbTest634Request(mContext).startRequest();
           return;
        }

        AbTestApi abTestApi = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createHttpClient())
                .build()
                .create(AbTestApi.class);
        Call<ResponseBody> call = callApi(abTestApi);

        SubscribeLog.info("start to request Subscribe AbTest.");
        // Stays true only while the call is in flight; success and onFailure both clear it.
        SubscribeManager.useLocalConfig = true;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                SubscribeLog.info("Subscribe AbTest onResponse.");
                try {
                    // A null body throws inside the try and, like a decrypt or JSON error, ends in
                    // onFailure.
                    String bodyStr = DesUtil.decryptDesSafe(getDesKey(), new String(response.body().bytes()));
                    SubscribeLog.info("Response Body:" + bodyStr);

                    JSONObject jsonData = new JSONObject(bodyStr);
                    // Only status 200 in the body counts; any other status falls through to
                    // onFailure.
                    if (jsonData.optInt("status") == 200) {

                        SubscribeManager.useLocalConfig = false;
                        // With isCache false, saveResponse writes the file plus the time and
                        // parameters that isCacheExpired checks on the next call.
                        AbTest610Bean.saveResponse(mContext, jsonData, false);  //io操作

                        //请求成功停止监听网络
                        if (sNetworkListener != null) {
                            NetWorkStateReceiver.getInstance(mContext).removeListener(sNetworkListener);
                            sNetworkListener = null;
                        }
                        new AbTest634Request(mContext).startRequest(); //请求成功后请求634
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // an answer without a usable config (error status, no body, not decrypted or read) fails as onFailure does
                onFailure(call, new IOException("Subscribe AbTest answer not usable, HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                SubscribeLog.info("Subscribe AbTest onFailure.");
                // The static check keeps a single listener registered across retries. Every
                // network change, whether open is true or false, starts a new request, and the
                // listener is removed only after a successful answer.
                if(sNetworkListener == null){
                    sNetworkListener = new NetWorkStateReceiver.NetworkListener(){
                        @Override
                        public void onNetworkChanged(boolean open) {
                            new AbTestRequest(mContext).startRequest();
                        }
                    };
                    NetWorkStateReceiver.getInstance(mContext).addListener(sNetworkListener);
                }
                // Status 3 with id 0, beside the 1 and 2 that AbTest610Bean.saveResponse reports.
                SubscribeStatistics.reportGetConfig(mContext,"3","0");
                SubscribeManager.useLocalConfig = false;
            }
        });
    }

    /**
     * The endpoint here and the key in getDesKey both follow isSdkUpgrade, so each endpoint's body
     * is decrypted with its matching key.
     */
    protected Call<ResponseBody> callApi(AbTestApi abTestApi) {
        if(SubscribeManager.getInstance(mContext).getProduct().isSdkUpgrade()){
            return abTestApi.requestCfg(getRequestParams());
        }else{
            return abTestApi.requestConfig(getRequestParams());
        }
    }

    /**
     * base url
     */
    protected String getBaseUrl() {
        // The AB server, for the upgrade package as for the others, is the one at the setting server.address.
        String url = System.getProperty("server.address") + "/";
        SubscribeLog.info("Subscribe AbTest request baseUrl：" + url);
        return url;
    }

    protected Map<String, String> getRequestParams() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        UserCache cache = SubscribeManager.getInstance(mContext).getCache();
        Map<String, String> map = new HashMap<>();
        map.put("gzip", "0");
        //product id
        map.put("cid", product.getCid());
        // Debug mode sends entrance 999 in place of the product entry.
        map.put("entrance",  SubscribeManager.getInstance(mContext).isDebug()? "999" : product.getEntry());
        //版本号
        map.put("cversion", "" + AppUtils.getAppVersionCode(mContext));
        //本地
        map.put("local", DeviceUtil.getLocal(mContext));
        //产品渠道
        map.put("utm_source", cache.getBuyChannelInfo().getBuyChannel());

        //购量渠道
        if(cache.getBuyChannelInfo().getBuyChannel() != null){
            // buychannel and user_from are added only when not null, while utm_source is put
            // unchecked.
            map.put("buychannel", cache.getBuyChannelInfo().getBuyChannel() );
        }
        //拉新用户标识
        if(cache.getBuyChannelInfo().getUserFrom() != null){
            map.put("user_from", ""+cache.getBuyChannelInfo().getUserFrom() );
        }

        //安装几天
        int cdays = com.util.DayUtil.getDays(mContext, cache.getUpgradeTime());    //通过上次升级时间计算天数
        map.put("cdays", "" + cdays);
        //是否升级用户
        map.put("isupgrade",  cache.isUpgrade()? "1" : "2"); //1为是，2为否
        //aid
        map.put("aid", DeviceUtil.getAndroidId(mContext));
        //pkgname
        map.put("pkgname", mContext.getPackageName());
        //subscribe sdk版本号
        map.put("sid", "610");

        SubscribeLog.info("Subscribe AbTest request params：" + map.toString());
        //url转码
        Map<String, String> encodedMap = new HashMap<>();
        // If a value fails to encode, such as a null buy channel under utm_source (URLEncoder
        // throws on null), its key is left out of the request.
        for (String key: map.keySet()) {
            try {
                encodedMap.put(key, URLEncoder.encode(map.get(key), "UTF-8"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return encodedMap;
    }

    /**
     * If the Base64 decode fails, the key stays empty and decryption of the answer fails.
     */
    protected String getDesKey() {
        String key = "";
        if(SubscribeManager.getInstance(mContext).getProduct().isSdkUpgrade()){
            key = "DES_KEY_PLACEHOLDER";
        }else{
            try {
                key = Base64.decodeToString("Z29tb19hYnRlc3RfMTYxMjE2", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    public interface AbTestApi {
        /***
         * 请求Ab测试相关配置数据.非订阅SDK升级包请求
         */
        @GET("abtestcenter/config")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> requestConfig(@QueryMap Map<String, String> params);

        /***
         * 请求Ab测试相关配置数据.订阅SDK升级包请求
         */
        @GET("abtestcenter/cfg")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> requestCfg(@QueryMap Map<String, String> params);
    }

    /**
     * Builds a new client on each call, with 60-second connect, read and write timeouts and retry
     * on connection failure.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

     /**
      * Static, so every AbTestRequest shares one listener; it is set in onFailure and cleared on
      * success.
      */
     private static NetWorkStateReceiver.NetworkListener sNetworkListener;

    /**
     * Expired when the last saved 610 request is older than 28,200,000 ms (470 minutes) or when
     * the stored channel string differs from the current one. Example: saved at T and checked at T
     * plus 471 minutes, the gap is 28,260,000 ms, which is over the limit. With nothing saved,
     * lastRequestTime is 0, so the cache counts as expired.
     */
    boolean isCacheExpired() {
        // 如果距离上次请求超过470分钟或请求参数变化则视为无效
        UserCache cache = SubscribeManager.getInstance(mContext).getCache();
        SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastRequestTime = sp.getLong("SAbBean610_last_request_time", 0);
        String lastParams = sp.getString("SAbBean_data_prams", "");
        return System.currentTimeMillis() - lastRequestTime > 28200000L
                || !lastParams.equals(cache.getBuyChannelInfo().getBuyChannel() + "&" + cache.getBuyChannelInfo().getUserFrom());
    }


}
