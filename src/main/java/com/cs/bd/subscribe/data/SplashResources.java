package com.cs.bd.subscribe.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.ChannelInfo;
import com.cs.bd.subscribe.util.SubscribeLog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅界面的资源(标题, 文案, 视频, 订阅项文案), 按资源id; 数据格式同AB配置: datas.infos.cfgs
 */
public class SplashResources {
    /**
     * The path is relative to the app's files directory, as getCacheFilePath shows.
     */
    static final String CACHE_FILE_PATH = "Subscribe" + File.separator + "SplashResources.data";

    private static SplashResources sInstance;

    private final HashMap<String, SplashResource> resources = new HashMap<>();

    /**
     * A missing datas, infos or cfgs level leaves the map empty instead of throwing.
     */
    private SplashResources(JSONObject jsonData) {
        JSONObject datas = jsonData.optJSONObject("datas");
        JSONObject infos = datas == null ? null : datas.optJSONObject("infos");
        JSONArray array = infos == null ? null : infos.optJSONArray("cfgs");
        // Non-object entries in cfgs are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject res = array.optJSONObject(i);
            if (res != null) {
                // An entry without resource_id is stored under "". A later entry with the same id
                // replaces the earlier one.
                resources.put(res.optString("resource_id"), new SplashResource(res));
            }
        }
        SubscribeLog.info("SplashResources -> " + resources.keySet());
    }

    public static SplashResources getInstance(Context context) {
        // The file is loaded on first use only. A saveResponse before that sets sInstance, so the
        // file is skipped.
        if (sInstance == null) {
            loadCache(context);
        }
        return sInstance;
    }

    public static void loadCache(Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFilePath(context));
        // The JSON starts as an empty object, so a missing, empty or unparsable file still gives
        // an instance with no resources.
        JSONObject json = new JSONObject();
        try {
            if (jsonStr != null && !jsonStr.isEmpty()) {
                json = new JSONObject(jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sInstance = new SplashResources(json);
    }

    /**
     * When isCache is true the data came from the file. It is then neither written back nor
     * recorded with a new request time.
     */
    public static void saveResponse(Context context, JSONObject jsonData, boolean isCache) {   //isCache表示是否是Cache中数据
        sInstance = new SplashResources(jsonData);
        if (!isCache) {
            FileUtil.saveByteToSDFile(jsonData.toString().getBytes(), getCacheFilePath(context));
            // This needs the SDK's client params to be set, because getBuyChannelInfo reads them.
            ChannelInfo channel = SubscribeManager.getInstance(context).getCache().getBuyChannelInfo();
            SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
            // commit writes synchronously. The keys keep their spelling so that earlier saved
            // values still read. The stored value is buyChannel, "&", then userFrom.
            sp.edit().putLong("SplashResourses_last_request_time", System.currentTimeMillis())
                    .putString("SplashResourses_data_prams", channel.getBuyChannel() + "&" + channel.getUserFrom()).commit();
        }
    }

    private static String getCacheFilePath(Context context) {
        return context.getFilesDir() + File.separator + CACHE_FILE_PATH;
    }

    /**
     * This returns the map itself, not a copy.
     */
    public HashMap<String, SplashResource> getResources() {
        return resources;
    }

    /**
     * 一份资源; 缺少的字段为空串
     */
    public static class SplashResource {
        private final JSONObject json;

        /**
         * The resource keeps the JSON object, and every getter reads from it each time.
         */
        SplashResource(JSONObject json) {
            this.json = json;
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getSubTitle() {
            return json.optString("sub_title");
        }

        public String getBanner() {
            return json.optString("banner");
        }

        public String getDescription() {
            return json.optString("description");
        }

        public String getButtonConfirmText() {
            return json.optString("button_confirm_text");
        }

        public String getMoreText() {
            return json.optString("more_text");
        }

        public String getVideoUrl() {
            return json.optString("video_url");
        }

        public String getItemTitle() {
            return json.optString("item_title");
        }

        public String getItemSubTitle() {
            return json.optString("item_sub_title");
        }
    }
}
