/*
 * Holds the second AB test config, whose entries name a popup scene, an ad module id, primary and
 * backup interfaces and display limits. saveResponse reports whether cfgs were found and, when
 * they were, also calls PopupRecord's sync. It then replaces sInstance and rewrites the cache file
 * every time, but it saves the request time and channel parameters to shared preferences only for
 * fresh answers. getInstance falls back to that file, and the constructor collects the distinct ad
 * module ids into sceneIds.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.data.UserCache;
import com.cs.bd.subscribe.util.SubscribeLog;
import com.cs.bd.subscribe.statistic.SubscribeStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTest634Bean {
    static final String CACHE_FILE_PATH = "Subscribe" + File.separator + "AbTest634.data";

    List<AbTest634Cfg> cfgList = new ArrayList<>();
    /**
     * Read only from infos.abtest_id; it is 0 when that key or infos is missing.
     */
    int abtestId;
    /**
     * Distinct adModuleId values of cfgList; ids 3, 5, 3 give {3, 5}.
     */
    private Set<Integer> sceneIds = new HashSet<>();

    /**
     * A JSONException such as a missing datas, infos or cfgs is caught, keeping the configs parsed
     * so far.
     */
    private AbTest634Bean(JSONObject jsonData){
        try {
            abtestId = jsonData.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id");
            JSONArray array = jsonData.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs");

            StringBuilder cfgLog = new StringBuilder();
            for (int i = 0;i<array.length();i++) {
                AbTest634Cfg cfg = new AbTest634Cfg(array.getJSONObject(i));
                cfgList.add(cfg);

                if (!sceneIds.contains(cfg.getAdModuleId())) {
                    sceneIds.add(cfg.getAdModuleId());
                }

                //打印日志
                cfgLog.append(", " + cfg.subscribeScene);
            }
            SubscribeLog.info("SAbBean 634 support Sence -> " +cfgLog.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static AbTest634Bean sInstance;

    /**
     * An empty bean from a missing or unreadable file is returned without being stored, so the
     * file is read again on the next call.
     */
    public static AbTest634Bean getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        AbTest634Bean bean = readFromFile(context);

        if (bean == null) {
            SubscribeLog.warn("can't find the SAbBean634 Cache file, try to use AbTestRequest.startRequest() first.");
            return new AbTest634Bean(new JSONObject());
        }
        sInstance = bean;
        return sInstance;
    }

    public List<AbTest634Cfg> getCfgs() {
        return cfgList;
    }

    public Set<Integer> getSceneIds() {
        return sceneIds;
    }

    /**
     * An empty cfgs array reports status 2 with id 0; otherwise it reports status 1 with the
     * abtest id. A missing datas, infos or cfgs throws before the instance changes. Unlike the 610
     * bean, the file is written even when isCache is true.
     */
    public static void saveResponse(Context context, JSONObject jsonData, boolean isCache) {
        try {
            //上报找到配置数据
            if (jsonData.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs").toString().equals("[]")){
                SubscribeStatistics.reportGetBussId(context, "2","0");
            }else{
                SubscribeStatistics.reportGetBussId(context, "1",String.valueOf(jsonData.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id")));
                // Done only for an answer with configs, before the new instance is built.
                com.cs.bd.subscribe.record.PopupRecord.getInstance(context).sync();
            }
            long timestamp = System.currentTimeMillis();
            sInstance = new AbTest634Bean(jsonData);

            saveToFile(context, jsonData);
            if (!isCache) {
                UserCache cache = SubscribeManager.getInstance(context).getCache();
                SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
                // Kept under 634 keys, separate from the 610 keys that
                // AbTestRequest.isCacheExpired reads.
                sp.edit().putLong("SAbBean634_last_request_time", timestamp).commit();
                sp.edit().putString("SAbBean634_data_prams", cache.getBuyChannelInfo().getBuyChannel() + "&" + cache.getBuyChannelInfo().getUserFrom()).commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void saveToFile(Context context, JSONObject jsonData) {
        SubscribeLog.info("SAbBean634.saveToFile() -> " + jsonData.toString());
        FileUtil.saveByteToSDFile(jsonData.toString().getBytes(), getCacheFilePath(context));
    }

    /**
     * The first context's files dir fixes this path for the process; it is separate from
     * AbTest610Bean's cached path.
     */
    static String sCachePath = null;
    static String getCacheFilePath(Context context) {
        if (sCachePath == null) {
            sCachePath = context.getFilesDir() + File.separator + CACHE_FILE_PATH;
        }
        // Logged at warn level on every call, so each file read and write logs it.
        SubscribeLog.warn("SAbBean634.保存数据的文件路径 -> " + sCachePath);
        return sCachePath;
    }

    /**
     * Null for a missing, empty or non-JSON file.
     */
    private static AbTest634Bean readFromFile(Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFilePath(context));
        SubscribeLog.info("SAbBean634.readFromFile() -> " + jsonStr);
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            return new AbTest634Bean(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One cfgs entry. String fields take the given fallbacks, and fields read with optInt default
     * to 0.
     */
    public static class AbTest634Cfg {
        private int cfgTbId, cfgId;
        private String interface1; //主用
        private String interface2; //备用
        private String subscribeScene; //弹窗场景
        private int adModuleId; //广告模块id
        private int subscribeTimesOnline;//上限
        private int adTimesOnline;
        private int ejectSplitTime;  //间隔时间
        private String interfacePriority;

        private AbTest634Cfg(JSONObject jsonData) {
            cfgTbId = jsonData.optInt("cfg_tb_id");
            cfgId = jsonData.optInt("cfg_id");
            interface1 = jsonData.optString("interface1", "");
            interface2 = jsonData.optString("interface2", "");
            subscribeScene = jsonData.optString("subscribe_scene", "0");
            // Read as a string and parsed: a missing value gives 0, and a non-numeric one throws
            // NumberFormatException out of the bean constructor.
            adModuleId = Integer.parseInt(jsonData.optString("ad_module_id", "0"));
            subscribeTimesOnline = jsonData.optInt("subscribe_times_online");
            adTimesOnline = jsonData.optInt("ad_times_online");
            ejectSplitTime = jsonData.optInt("eject_split_time");
            interfacePriority = jsonData.optString("interface_priority", "1");
        }

        public String getInterface1() {
            return interface1;
        }

        public int getAdModuleId() {
            return adModuleId;
        }


        @Override
        public String toString() {
            return "AbBean634Cfg{" +
                    "cfgTbId=" + cfgTbId +
                    ", cfgId=" + cfgId +
                    ", interface1='" + interface1 + '\'' +
                    ", interface2='" + interface2 + '\'' +
                    ", subscribeScene='" + subscribeScene + '\'' +
                    ", adModuleId=" + adModuleId +
                    ", subscribeTimesOnline=" + subscribeTimesOnline +
                    ", adTimesOnline=" + adTimesOnline +
                    ", ejectSplitTime=" + ejectSplitTime +
                    ", interfacePriority='" + interfacePriority + '\'' +
                    '}';
        }
    }

}
