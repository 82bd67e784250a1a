/*
 * Keeps a per-test-id cache of A/B configuration strings. The cache is filled first from the JSON
 * stored in LaunchTimeStore and then from network responses that arrive through the AbTestListener
 * callbacks. Successful responses go to a main-looper Handler, which parses them and stores the
 * raw JSON only if parsing succeeds. Parsing flattens each test's "cfgs" array into one string of
 * key:value entries joined by "|", with groups split by "#", and getConfig splits that string back
 * apart. Parse results (once AdSdk is initialized) and failures both pass test, abtest and filter
 * id arrays to AbtestCenterService, with -1 where no id is known, and registered
 * ConfigChangeListeners are told about each distinct key and value parsed.
 */
package com.beldafen.advertisingsdk.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.cpcphone.abtestcenter.AbtestCenterService;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.adsdk.util.AdHelper;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AB数据管理类
 *
 */

public class AbTestManager implements Handler.Callback, AbTestListener {

    /**
     * Created once by the synchronized getInstance; later calls ignore their context argument.
     */
    private static AbTestManager instance;
    private Context context;
    private AbTestNetworkController requester;
    private Handler handler = null;

    private static final boolean isDebug = !AdLogger.isReleaseBuild();
    /**
     * Maps a test id to its flattened config, e.g. "a:1|b:2#c:3" for two cfg groups; an entry is
     * replaced when a test yields entries and removed when its cfgs array is empty.
     */
    private ArrayMap<Integer, String> configCache;
    /**
     * Server ids read once at construction; both the stored-data parse and every request use them.
     */
    private int[] testIds;
    /**
     * abTestIds and filterIds run parallel to the last parsed or failed test id array, with -1
     * meaning no id.
     */
    private int[] abTestIds;
    private int[] filterIds;

    // 分隔符
    public static String entrySeparator = "|";
    public static String keyValueSeparator = ":";
    /**
     * These separators are public and non-final; findConfig puts a backslash before each one in
     * its regexes, and listener keys also embed entrySeparator, so a replacement must be one
     * character that stays literal when escaped.
     */
    public static String groupSeparator = "#";

    /**
     * Keyed by testID + "|" + key, so there is one listener per test/key pair and a second
     * addListener for the same pair replaces the first; created lazily.
     */
    private ArrayMap<String, ConfigChangeListener> listeners;

    /**
     * The local parse runs here, while listeners is still null, so its notifications reach no
     * listener.
     */
    private AbTestManager(Context context) {
        this.context = context.getApplicationContext();
        // Bound to the main looper, so network results are parsed on the main thread whatever
        // thread calls onSuccess.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.requester = new AbTestNetworkController(this.context, this);
        // Must be set before loadLocalData, because the stored-data parse uses these ids.
        testIds = AdSdk.getServerIds();
        configCache = new ArrayMap<>();
        loadLocalData();
        if (isDebug)
            AbtestCenterService.setDebugMode(true);
    }

    /**
     * 首先加载本地的数据
     */
    private void loadLocalData() {
        // The empty default means nothing has been stored yet; the stored value is the raw
        // response saved by handleMessage.
        String abTestData = LaunchTimeStore.getInstance().getString("key_sdk_abtest_data", "");
        if (abTestData.equals("")) {
            if (isDebug)
                AdLogger.debug("ABTestManager-sdk", "\u672c\u5730\u6570\u636e\u4e3a\u7a7a\uff0c\u4e0d\u89e3\u6790\u6570\u636e\uff01");
        } else {
            // isLocal=true tells listeners the values came from stored data rather than the
            // network.
            parseJson(abTestData, testIds, true);
        }
    }

    public static synchronized AbTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AbTestManager(context);
        }
        return instance;
    }

    /**
     * 请求数据入口
     */
    public void requestData() {
        // With no network no request is sent, and the failure path uploads ids straight away.
        if (AdHelper.isNetworkConnected(context)) {
            if (!AdLogger.isReleaseBuild())
                AdLogger.info("ABTestManager-sdk", "\u8fd9\u6b21\u6709\u7f51\u7edc\u5c06\u8bf7\u6c42AB\u6570\u636e");
            requester.requestAbTest(testIds, AdHelper.getCDays(context));
        } else {
            if (!AdLogger.isReleaseBuild())
                AdLogger.info("ABTestManager-sdk", "\u6ca1\u6709\u7f51\u7edc\u4e0d\u53d1\u8d77\u8bf7\u6c42");
            onFailure("\u6ca1\u6709\u7f51\u7edc\u4e0d\u53d1\u8d77\u8bf7\u6c42", testIds);
        }
    }

    @Override
    public void onSuccess(String data, int[] testIds) {
        // An empty response or a missing handler is dropped without any failure report.
        if (!TextUtils.isEmpty(data) && handler != null) {
            if (isDebug)
                AdLogger.debug("ABTestManager-sdk", "onGetSuccess: " + data);
            // what=1 matches the case in handleMessage; the ids travel in a Bundle under
            // "abTestId" because obj already carries the data string.
            Message msg = handler.obtainMessage(1, data);
            Bundle bundle = new Bundle();
            bundle.putIntArray("abTestId", testIds);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onFailure(final String reason, int[] testIds) {
        if (isDebug) {
            AdLogger.info("ABTestManager-sdk", "\u8bf7\u6c42AB\u6570\u636e\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + reason);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "\u8bf7\u6c42AB\u6570\u636e\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + reason, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        //失败时AB统计中ABtestid上传-1
        int length = testIds.length;
        // Existing arrays are kept when their length matches, so a failure after a good parse
        // uploads the earlier ids again; e.g. parsed {5,7} for two tests, then no network, sends
        // {5,7}. Otherwise fresh arrays are filled with -1.
        if (abTestIds == null || abTestIds.length != length) {
            abTestIds = new int[length];
            for (int i = 0; i < length; i++) {
                abTestIds[i] = -1;
            }
        }
        if (filterIds == null || filterIds.length != length) {
            filterIds = new int[length];
            for (int i = 0; i < length; i++) {
                filterIds[i] = -1;
            }
        }
        // Unlike the upload in parseData, this call does not check AdSdk.isInitialized().
        AbtestCenterService.a(context, AdSdk.getConfig().getProductId(), testIds, abTestIds, filterIds);
    }

    /**
     * A missing or non-boolean "success" reads as false through optBoolean.
     */
    private boolean isSuccess(JSONObject responseJson) {
        if (responseJson != null) {
            return responseJson.optBoolean("success");
        }
        return false;
    }


    /**
     * Returns true even when "datas" is absent, so the response is still cached but nothing is
     * uploaded and the id arrays are not reset.
     */
    private boolean parseData(JSONObject responseJson, int[] testIds, boolean isLocal) {
        JSONObject dataObj = responseJson.optJSONObject("datas");

        if (dataObj == null) {
            return true;
        }

        filterIds = new int[testIds.length];
        abTestIds = new int[testIds.length];
        for (int i = 0; i < testIds.length; i++) {
            filterIds[i] = -1;
            abTestIds[i] = -1;
        }
        int index = 0;
        for (int i = 0; i < testIds.length; i++) {
            JSONObject infoObj;
            int testId = testIds[i];

            // One test id reads "infos"; several read "infos_" plus each id, e.g. ids {101,102}
            // read infos_101 and infos_102.
            if (testIds.length == 1) {
                infoObj = dataObj.optJSONObject("infos");
            } else {
                infoObj = dataObj.optJSONObject("infos_" + testId);
            }

            // The slot stays -1 and index still advances, keeping slots aligned with testIds.
            if (infoObj == null) {
                index++;
                continue;
            }

            int filterId = infoObj.optInt("filter_id");
            int abTestId = infoObj.optInt("abtest_id");
            // optInt gives 0 when the field is absent, and 0 is stored as -1.
            filterIds[index] = filterId == 0 ? -1 : filterId;
            abTestIds[index++] = abTestId == 0 ? -1 : abTestId;

            JSONArray cfgArr = infoObj.optJSONArray("cfgs");
            // A missing cfgs keeps the cached entry; an empty array removes it.
            if (cfgArr == null)
                continue;
            int len = cfgArr.length();
            if (len == 0) {
                if (configCache != null)
                    configCache.remove(testId);
                continue;
            }
            StringBuffer stringBuffer = new StringBuffer();

            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();

            for (int j = 0; j < len; j++) {
                // Each group after the buffer becomes nonempty starts with "#"; a group that adds
                // no entries still leaves its "#", and findConfig counts it as a group.
                if (!TextUtils.isEmpty(stringBuffer)) {
                    stringBuffer.append(groupSeparator);
                }
                JSONObject temp = cfgArr.optJSONObject(j);
                if (temp != null) {
                    Iterator it = temp.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();

                        if (TextUtils.isEmpty(key))
                            continue;

                        // Table and config ids are bookkeeping fields, not config entries, so they
                        // are skipped, as are empty keys and values.
                        if (TextUtils.equals("cfg_tb_id", key) || TextUtils.equals("cfg_id", key))
                            continue;

                        String value = temp.optString(key);
                        if (TextUtils.isEmpty(value))
                            continue;

                        if (isDebug) {
                            Toast.makeText(context, key + ":" + value, Toast.LENGTH_SHORT).show();
                        }

                        //判断前面的结尾是否是# 或者组的第一位,避免像|opr:OPR|or#|pr
                        //前面vp:vp#后面在加|，那么会有vp:vp||cb
                        String str = stringBuffer.toString();
                        // "|" is added only when the buffer is nonempty and does not end in "#";
                        // e.g. groups [{a:1,b:2},{c:3}] build "a:1|b:2#c:3".
                        if (!TextUtils.isEmpty(str)) {
                            String tmp = str.substring(str.length() - 1, str.length());
                            if (!TextUtils.equals(tmp, groupSeparator)) {
                                stringBuffer.append(entrySeparator);
                            }
                        }

                        stringBuffer.append(joinKeyValue(key, value));

                        // Keys and values are de-duplicated per test, and both are later passed as
                        // the key argument of notifyListener, so a listener registered under a
                        // value string also fires.
                        if (!keys.contains(key))
                            keys.add(key);
                        if (!values.contains(value))
                            values.add(value);
                    }
                }
            }
            // When nothing was collected the previous cache entry stays as it was.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                AdLogger.info("ABTestManager-sdk", testId + "\u5b57\u6bb5\u4e3a" + stringBuffer.toString());
                configCache.put(testId, stringBuffer.toString());

                for (String key : keys)
                    notifyListener(testId, key, isLocal);

                for (String value : values)
                    notifyListener(testId, value, isLocal);
            }

        }

        //上传AB结果
        if (AdSdk.isInitialized()) {
            // Runs only after the SDK is initialized, so the startup local parse can skip it.
            AbtestCenterService.a(context, AdSdk.getConfig().getProductId(), testIds, abTestIds, filterIds);
        }
        return true;
    }

    /**
     * A null key or value yields "", which adds nothing to the buffer.
     */
    private String joinKeyValue(String key, String value) {
        if (key != null && value != null)
            return key + keyValueSeparator + value;
        else
            return "";
    }

    public String getConfig(int testID, String key) {
        // Defaults to the first group.
        return getConfig(testID, key, 0);
    }

    public String getConfig(int testID, String key, int groupAt) {
        return findConfig(testID, key, groupAt);
    }

    /**
     * Splits into groups on "#"; an in-range groupAt searches only that group, otherwise all
     * entries of all groups are searched in order. Returns the text after the first "key:", so
     * values may contain ':'. For "a:1|b:x:y#a:2": key "a", group 1 gives "2"; group 5 gives "1";
     * key "b" gives "x:y".
     */
    private String findConfig(int testID, String key, int groupAt) {
        if (configCache == null || configCache.size() == 0)
            return null;

        String data = configCache.get(testID);
        if (TextUtils.isEmpty(data))
            return null;

        String[] group = data.split("\\" + groupSeparator);
        String[] configArr;

        if (group != null && group.length > groupAt && groupAt >= 0) {
            data = group[groupAt];
            configArr = data.split("\\" + entrySeparator);
        } else {
            configArr = data.split("\\" + entrySeparator + "|\\" + groupSeparator);
        }

        int len = configArr.length;
        for (int i = 0; i < len; i++) {
            String entry = configArr[i];
            if (TextUtils.isEmpty(entry))
                continue;

            String[] temp = entry.split("\\" + keyValueSeparator);
            // Entries such as "a:" split to one part and are skipped, so an empty value never
            // matches.
            if (temp.length < 2)
                continue;
            if (key.equals(temp[0])) {
                return entry.substring((key + keyValueSeparator).length());
            }
        }

        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String data = (String) msg.obj;
                int[] testIds = msg.getData().getIntArray("abTestId");
                // isLocal=false marks these notifications as coming from the network.
                boolean parsed = parseJson(data, testIds, false);
                if (parsed) {
                    // 缓存起来
                    LaunchTimeStore.getInstance().putString("key_sdk_abtest_data", data);
                } else {
                    onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25", testIds);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * A null string, invalid JSON, or a false "success" all return false, which makes
     * handleMessage report a failure.
     */
    private boolean parseJson(String jsonData, int[] testIds, boolean isLocal) {
        if (jsonData != null) {
            try {
                JSONObject jo = new JSONObject(jsonData);
                boolean res = isSuccess(jo);
                if (res) {
                    return parseData(jo, testIds, isLocal);
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 添加配置改变监听
     */
    public void addListener(int testID, String key, ConfigChangeListener listener) {
        // A null listener or empty key is ignored.
        if (listener == null || TextUtils.isEmpty(key))
            return;
        if (listeners == null)
            listeners = new ArrayMap<>();
        try {
            listeners.put(testID + entrySeparator + key, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除配置改变监听
     */
    public boolean removeListener(int testID, String key) {
        if (TextUtils.isEmpty(key) || listeners == null)
            return false;

        // True only when a listener was registered for this exact test/key pair.
        ConfigChangeListener listener = listeners.remove(testID + entrySeparator + key);
        return listener != null;
    }

    /**
     * 通知配置改变监听
     *
     * @param testID abtestid
     * @param key    key
     */
    private void notifyListener(int testID, String key, boolean isLocal) {
        if (listeners == null || listeners.size() <= 0)
            return;
        // Built the same way as in addListener, so the keys match.
        String mk = testID + entrySeparator + key;
        if (listeners.containsKey(mk)) {
            ConfigChangeListener listener = listeners.get(mk);
            if (listener != null)
                listener.onConfigChanged(testID, key, isLocal);
        }
    }

    /**
     * isLocal is true for stored data parsed at startup and false for network data.
     */
    public interface ConfigChangeListener {
        void onConfigChanged(int testID, String key, boolean isLocal);
    }

}
