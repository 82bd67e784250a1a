/*
 * Holds the parsed AB test config for the subscribe popups: an abtest id and a list of scene
 * configs, each with up to three price tiers. saveResponse takes a decrypted server answer and
 * reports whether any cfgs were found. It then replaces the process-wide sInstance, and for fresh
 * answers only it writes the JSON to a file and records the request time and channel parameters in
 * shared preferences. getInstance and loadCache rebuild the bean from that file.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTest610Bean {
    static final String CACHE_FILE_PATH = "Subscribe" + File.separator + "AbTest610.data";

    /**
     * Stays -1 when datas.infos is absent, and optInt also gives -1 when abtest_id is missing.
     */
    int id = -1;
    List<AbTest610Bean.SceneConfig> cfgList = new ArrayList<>();

    /**
     * A JSONException, such as a missing datas, infos or cfgs, is caught, and the configs parsed
     * before it stay in cfgList. SceneConfig's parseInt calls can throw NumberFormatException,
     * which this catch does not handle.
     */
    private AbTest610Bean(JSONObject jsonData){
        try {
            id = jsonData.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id", -1);
            JSONArray array = jsonData.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs");
            StringBuilder cfgLog = new StringBuilder();
            for (int i = 0;i<array.length();i++) {
                SceneConfig cfg = new SceneConfig(array.getJSONObject(i));
                cfgList.add(cfg);

                //打印日志
                cfgLog.append(", " + cfg.appearScene);
            }
            SubscribeLog.info("SAbBean 610 support Sence -> " +cfgLog.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide config, replaced by saveResponse and loadCache and set by getInstance after a
     * good file read.
     */
    private static AbTest610Bean sInstance;

    /**
     * When the file is absent, empty or not JSON, an empty bean (id -1, no configs) is returned
     * but not stored, so the next call reads the file again.
     */
    public static AbTest610Bean getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        AbTest610Bean bean = readFromFile(context);

        if (bean == null) {
            SubscribeLog.warn("can't find the SAbBean610 Cache file, try to use SubscribeAbTestRequest.startRequest() first.");
            return new AbTest610Bean(new JSONObject());
        }
        sInstance = bean;
        return sInstance;
    }

    /**
     * Unlike getInstance, it always re-reads the file and always replaces sInstance, storing the
     * empty bean too.
     */
    public static void loadCache(Context context) {
        AbTest610Bean bean = readFromFile(context);
        if (bean == null) {
            SubscribeLog.warn("can't find the SAbBean610 Cache file, try to use SubscribeAbTestRequest.startRequest() first.");
            bean = new AbTest610Bean(new JSONObject());
        }
        sInstance = bean;
    }

    public List<SceneConfig> getCfgs() {
        return cfgList;
    }

    public int getAbtestId() {
        return id;
    }

    /**
     * With isCache true, the file and the stored time and parameters are left alone, so the cache
     * age does not change. A missing datas, infos or cfgs throws before sInstance is touched, so
     * the old config stays and nothing is reported.
     */
    public static void saveResponse(Context context, JSONObject jsonData, boolean isCache) {   //isCache表示是否是Cache中数据
        try {
            //上报找到配置数据
            if (jsonData.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs").toString().equals("[]")){
                SubscribeStatistics.reportGetConfig(context, "2","0");
            }else{
                SubscribeStatistics.reportGetConfig(context, "1",String.valueOf(jsonData.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id")));
            }

            long timestamp = System.currentTimeMillis();
            sInstance = new AbTest610Bean(jsonData);
            if (!isCache) {
                saveToFile(context, jsonData);
                UserCache cache = SubscribeManager.getInstance(context).getCache();
                SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
                // These two keys are what AbTestRequest.isCacheExpired compares: the time against
                // a 470-minute limit, and the channel string, e.g. "A&B" for buy channel A and
                // user-from B.
                sp.edit().putLong("SAbBean610_last_request_time", timestamp).commit();
                sp.edit().putString("SAbBean_data_prams", cache.getBuyChannelInfo().getBuyChannel() + "&" + cache.getBuyChannelInfo().getUserFrom()).commit();
            }
            // Runs after sInstance is replaced, for fresh and cached answers alike.
            SubscribeManager.getInstance(context).refreshSkuTypes();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the whole file with the answer's text in the platform default charset, which
     * readFromFile parses later.
     */
    private static void saveToFile(Context context, JSONObject jsonData) {
        SubscribeLog.info("SAbBean610.saveToFile() -> " + jsonData.toString());
        FileUtil.saveByteToSDFile(jsonData.toString().getBytes(), getCacheFilePath(context));
    }

    /**
     * Set on the first call and reused after that, so the first context's files dir fixes the path
     * for the process, e.g. <filesDir>/Subscribe/AbTest610.data.
     */
    static String sCachePath = null;
    static String getCacheFilePath(Context context) {
        if (sCachePath == null) {
            sCachePath = context.getFilesDir() + File.separator + CACHE_FILE_PATH;
        }
        return sCachePath;
    }

    /**
     * Returns null for a missing or empty file or for non-JSON text, so callers fall back to an
     * empty bean.
     */
    private static AbTest610Bean readFromFile(Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFilePath(context));
        SubscribeLog.info("SAbBean610.readFromFile() -> " + jsonStr);
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            return new AbTest610Bean(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One popup scene from a cfgs element. Fields parsed without an empty-string check need an
     * integer string, because optString gives an empty string for a missing key and parseInt
     * rejects it. The checked fields default to 0.
     */
    public static class SceneConfig{
        private int cfgTbId, cfgId;
        private boolean subscribeSwitch;
        private int appearScene;  //弹窗场景
        private int showStyle;  //弹窗样式
        private int customStyle;  //页面样式
        private int defaultPrice;  //默认选中价格档
        private int defaultButtonEffect;  //默认按钮状态
        private int closeButtonPosition;  //关闭按钮位置
        private boolean ifHijackReturnKey;  //拦截手机返回键
        private boolean ifHijackHomeKey;  //拦截手机Home键
        private int hijackReturnKey;  //拦截返回键类型
        private int userProperty; //用户属性
        private List<PriceConfig> priceList;

        private SceneConfig(JSONObject jsonData){
            cfgTbId = jsonData.optInt("cfg_tb_id");
            cfgId = jsonData.optInt("cfg_id");
            // On only for the exact string "1"; a missing key or "0" gives false.
            subscribeSwitch = jsonData.optString("subscribe_switch").equals("1");
            appearScene = Integer.parseInt(jsonData.optString("appear_scene"));
            showStyle = Integer.parseInt(jsonData.optString("show_style"));
            customStyle = Integer.parseInt(jsonData.optString("custom_style"));

            defaultPrice = jsonData.optString("default_price").isEmpty() ? 0 : Integer.parseInt(jsonData.optString("default_price"));

            defaultButtonEffect = Integer.parseInt(jsonData.optString("default_button_effect"));
            closeButtonPosition = Integer.parseInt(jsonData.optString("close_button_position"));
            ifHijackReturnKey = jsonData.optString("if_hijack_return_key").equals("1");
            ifHijackHomeKey = jsonData.optString("if_hijack_home_key").equals("1");
            hijackReturnKey = jsonData.optString("hijack_return_key").isEmpty() ? 0 : Integer.parseInt(jsonData.optString("hijack_return_key"));
            userProperty = jsonData.optString("user_property").isEmpty() ? 0 : Integer.parseInt(jsonData.optString("user_property"));
            priceList = new ArrayList<>();

            // Example: price1 [{"price_module":"2"}], price2 [] and price3 [{"price_module":"0"}]
            // give one PriceConfig with index 1. price2 is skipped as empty and price3 for its
            // module 0.
            for (int i = 1; i<=3; i++) {   //price1~price3
                JSONArray jsonArray = jsonData.optJSONArray("price" +i);
                if (jsonArray == null || jsonArray.length() == 0) {   //price缺失或是空数组，不用处理
                    continue;
                }
                JSONObject priceJson = jsonArray.optJSONObject(0);
                if (priceJson == null) {
                    continue;
                }
                PriceConfig priceConfig = new PriceConfig(priceJson);
                // Set before the module check, so the index keeps its slot 1 to 3 even when
                // earlier tiers were skipped.
                priceConfig.setPriceIndex(i);  //存入价格索引 1-3
                if (priceConfig.getPriceModule() != 0) {  //price_module为0的价格档跳过
                    priceList.add(priceConfig);
                }
            }
        }

        public List<PriceConfig> getPriceConfigs() {
            return priceList;
        }

        public boolean isSwitchOpen() {
            return subscribeSwitch;
        }

        public int getSceneId() {
            return appearScene;
        }

        public int getShowStyle() {
            return showStyle;
        }

        public int getCustomStyleId() {
            return customStyle;
        }

        public int getDefaultSelectPrice() {
            return defaultPrice;
        }

        public int getDefaultButtonEffect() {
            return defaultButtonEffect;
        }

        public int getCloseButtonPosition() {
            return closeButtonPosition;
        }

        public boolean getIfHijackReturnKey() {
            return ifHijackReturnKey;
        }

        public boolean getIfHijackHomeKey() {
            return ifHijackHomeKey;
        }

        public int getUserProperty() {
            return userProperty;
        }

        public int getHijackReturnKey() {
            return hijackReturnKey;
        }
    }

    /**
     * One price tier. Its index is not in the JSON; SceneConfig sets it from the price1 to price3
     * key the tier came from.
     */
    public static class PriceConfig {
        private int cfgTbId, cfgId;
        private String priceName;
        private String label;

        private int priceIndex;

        private int priceModule;
        private String subscribeId;
        private int serviceType;

        PriceConfig(JSONObject json) {
            cfgTbId = json.optInt("cfg_tb_id");
            cfgId = json.optInt("cfg_id");
            priceName = json.optString("price_name");
            label = json.optString("label");  //折扣标签
            // A missing or empty price_module gives 0, which SceneConfig drops; a non-numeric
            // value throws NumberFormatException.
            priceModule = json.optString("price_module").isEmpty() ? 0 : Integer.parseInt(json.optString("price_module"));
            subscribeId = json.optString("subscribe_id");
            serviceType = json.optString("service_type").isEmpty() ? 0 : Integer.parseInt(json.optString("service_type"));
        }

        public String getLabel() {
            return label;
        }

        public String getSubscribeId() {
            return subscribeId;
        }

        public int getPriceModule() {
            return priceModule;
        }

        /** The splash resource of this price tier: its price_module. */
        public int getResourceId() {
            return priceModule;
        }

        /**
         * Returns the tier slot 1 to 3, not an id from the JSON.
         */
        public int getPriceId() {
            return priceIndex;
        }

        public void setPriceIndex(int index) {
            this.priceIndex = index;
        }

        public int getServiceType() {
            return serviceType;
        }
    }
}
