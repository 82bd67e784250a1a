/*
 * Static entry point of the ad SDK. init() stores the application context and ConfigParams, then
 * parses the XML resource named by getConfigRes() into per-placement key/value maps and a list of
 * server ids. It then runs the DeviceUtil, VolleyQueue and AppLovin setup and starts the AB-test
 * scheduling, as a job or as a service depending on the Android version. The other static methods
 * read that shared state, so they return null, empty or false until init has run. updateUserInfo
 * changes the stored ConfigParams in place and requests the AB data again.
 */
package com.beldafen.advertisingsdk;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;

import com.applovin.sdk.AppLovinSdk;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.util.AdTypeNames;
import com.beldafen.advertisingsdk.c.VolleyQueue;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdk {

    private static ConfigParams config;
    private static boolean initialized;
    private static Context appContext;
    /**
     * Maps a placement name to the tag/value pairs parsed for it; only loadConfigRes fills it.
     */
    private static Map<String, Map<String, String>> adConfigMap = new HashMap<>();
    /**
     * Holds the ids from every ad_server_id tag in document order; nothing clears this list, so a
     * second init appends the parsed ids again.
     */
    private static ArrayList<Integer> serverIds = new ArrayList<>();

    public static void init(Context context, ConfigParams params) {

        // params is checked before anything is stored, so a null argument leaves the static state
        // untouched.
        if (params == null) {
            throw new IllegalArgumentException("configParams can not be null");
        }
        appContext = context.getApplicationContext();
        // config has to be set before loadConfigRes, which reads config.isDebug() each time a
        // placement tag closes.
        config = params;
        AdLogger.setDebug(params.isDebug());

        loadConfigRes(context, params.getConfigRes());

        DeviceUtil.initDevice(context);

        VolleyQueue.init(appContext);

        // Set before AppLovin starts, so isInitialized is already true while that call runs.
        initialized = true;
        AppLovinSdk.initializeSdk(context);
        // The AB schedule: a job from Android 8 on, where a background start of a service is refused.
        if (Build.VERSION.SDK_INT >= 26) {
            ((JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(
                    20180, new ComponentName(appContext, AdSdkJobService.class)).setOverrideDeadline(0).build());
        } else {
            appContext.startService(new Intent(appContext, AdSdkService.class));
        }
        AdLogger.debug("AdvertisingApi", "initSdk success, configParams = "
                + params.toString());
    }

    public static ConfigParams getConfig() {
        return config;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the map for that placement, or null if the XML had no closing tag of that name or
     * init has not run.
     */
    public static Map<String, String> getPlacementConfig(String adType) {
        return adConfigMap.get(adType);
    }

    // 更新用户信息
    public static void updateUserInfo(String channel, int type){
        // Does nothing before init. Afterwards it changes the shared ConfigParams object, so every
        // holder of getConfig() sees the new channel and type before the AB request is sent again.
        if (config != null && initialized){
            config.setBuyChannel(channel);
            config.setUserType(type);
            AbTestManager.getInstance(appContext).requestData();//重新请求AB包
        }
    }

    public static int[] getServerIds(){
        // Copies the boxed list into a new array; before init, or with no ad_server_id tags, the
        // array is empty.
        int[] ids = new int[serverIds.size()];
        for (int i = 0 ; i < ids.length; i++){
            ids[i] = serverIds.get(i);
        }
        return ids;
    }

    /**
     * Walks the XML events once: a start tag sets the current key, text is put under that key in
     * the map being filled, and the end tag of a name listed in AdTypeNames hands that map over
     * and starts a new one. A placement therefore gets every tag/value pair seen since the
     * previous placement closed; for example, <banner><a>1</a></banner> stores {a=1} under banner
     * if banner is listed.
     */
    private static void loadConfigRes(Context context, int configRes) {

        List<String> adTypes = new ArrayList<>();
        for (String placement : AdTypeNames.adTypeNames) {
            adTypes.add(placement);
        }

        Map<String, String> map = new HashMap<>();

        XmlResourceParser xml = context.getResources().getXml(configRes);
        try {
            int type = xml.getEventType();
            String key = "";
            while (type != XmlResourceParser.END_DOCUMENT) {

                switch (type) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    case XmlResourceParser.START_TAG:
                        key = xml.getName();
                        break;
                    case XmlResourceParser.TEXT:

                        String value = xml.getText();
                        // A value that is not an integer throws here, and the catch below then
                        // ends parsing, keeping whatever was stored before.
                        if (key.equals("ad_server_id")){
                            int serverId = Integer.parseInt(value);
                            serverIds.add(serverId);
                        }
                        map.put(key, value);

                        break;
                    case XmlResourceParser.END_TAG:
                        // The key becomes the closing tag's name, so any text that follows an end
                        // tag is stored under that tag's name.
                        key = xml.getName();
                        if (adTypes.contains(key)) {
                            adConfigMap.put(key, map);
                            AdLogger.info("AdvertisingApi", "解析到配置广告位：" + key);
                            if (config.isDebug()){
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    AdLogger.info("AdvertisingApi", key + "的配置：" + entry.getKey() + " = " + entry.getValue());
                                }
                            }
                            map = new HashMap<>();
                        }
                        break;
                }

                type = xml.next();
            }

        } catch (Exception e) {
            AdLogger.error("AdvertisingApi", "解析configRes配置文件异常");
        } finally {
            xml.close();
        }
    }
}
