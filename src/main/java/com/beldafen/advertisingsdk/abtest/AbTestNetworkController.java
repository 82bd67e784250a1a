/*
 * Builds an AbtestCenterService request from the SDK config and device data, and reports the
 * outcome to an AbTestListener, which AbTestManager provides. A nonempty result goes to onSuccess.
 * An empty result, both HTTP failure callbacks and a ParamException go to onFailure, each time
 * with the same testIds array.
 */
package com.beldafen.advertisingsdk.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.request.THttpRequest;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.ConfigParams;
import com.beldafen.advertisingsdk.adsdk.util.AdHelper;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.DeviceInfo;
import com.beldafen.advertisingsdk.util.LaunchTimeStore;

/**
 * AB数据请求类
 */

public class AbTestNetworkController {

    private Context context;
    private AbTestListener callback;
    private static final boolean isDebug = !AdLogger.isReleaseBuild();

    public AbTestNetworkController(Context context, AbTestListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The country comes from the SIM, with "us" as the fallback, and is upper-cased, e.g. "us"
     * becomes "US". The entrance is TEST or MAIN_PACKAGE depending on isTestServer, and isUpgrade
     * maps to 1, otherwise 2.
     */
    public void requestAbTest(final int[] testIds, int cdays) {
        String country = AdHelper.getSimCountry(context);
        if (TextUtils.isEmpty(country)) {
            country = "us";
        }
        ConfigParams params = AdSdk.getConfig();
        AbtestCenterService service = new AbtestCenterService.Builder()
                .a(testIds)
                .a(params.getCid())
                .b(params.getProductId())
                .c(DeviceInfo.getVersionCode(context))
                .a(country.toUpperCase())
                .b(params.getBuyChannel())
                .d(params.getUserType())
                .a(AdLogger.isTestServer() ? AbtestCenterService.Builder.Entrance.TEST : AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .e(cdays)
                .c(DeviceInfo.getAndroidId(context))
                .f(params.isUpgrade() ? 1 : 2)
                .a(context);
        try {
            service.a(new AbtestCenterService.a() {
                @Override
                public void a(String result) {
                    // The time is stored for every result in this callback, empty ones included,
                    // but not in the two failure callbacks.
                    LaunchTimeStore.getInstance().putLong("key_sdk_last_time_request_abtest_time", System.currentTimeMillis());
                    if (!TextUtils.isEmpty(result)) {
                        callback.onSuccess(result, testIds);
                    } else {
                        callback.onFailure("\u7f51\u7edc\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a", testIds);
                    }
                }

                @Override
                public void a(THttpRequest request, String bodyString, int statusCode) {
                    // The response body is appended to the message.
                    callback.onFailure("\u8bf7\u6c42\u5931\u8d25" + bodyString, testIds);
                }

                @Override
                public void a(THttpRequest request, int statusCode) {
                    // The status code is appended to the message.
                    callback.onFailure("\u8bf7\u6c42\u5931\u8d25" + statusCode, testIds);
                }
            });
        } catch (ParamException e) {
            // The exception's message goes to onFailure, so the caller still uploads its -1 ids.
            if(isDebug)
                AdLogger.debug("ABTestNetworkController", e.getErrorMessage());
            callback.onFailure(e.getErrorMessage(), testIds);
        }
    }

}
