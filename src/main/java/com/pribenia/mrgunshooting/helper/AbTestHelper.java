/*
 * Requests an A/B test configuration for a fixed list of layer ids and keeps the returned string
 * in a process-wide singleton. requestAbTest builds the service from buy-channel data, version
 * code, country, install age and Android ID, then registers a callback. That callback stores the
 * result and passes the static layer and filter arrays back to the service. getResult returns
 * whatever the last result callback stored, or the empty string before any arrives. A parameter
 * error while registering the callback is logged rather than thrown.
 */
package com.pribenia.mrgunshooting.helper;

import android.content.Context;

import com.base.http.HttpLogger;
import com.base.http.util.DeviceUtils;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.utils.net.request.THttpRequest;
import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.utils.LaunchUtils;

/**
 * Lazily created singleton bound to GameApplication.getAppContext(), so the application must exist before
 * the first getInstance call.
 */
public class AbTestHelper {
    private Context context;
    /**
     * Only these -1 entries are ever set; both arrays are passed together with abTestLayerIds
     * after each result.
     */
    private static int[] excludeIds = {-1};
    private static int[] includeIds = {-1};
    /**
     * Stays empty until the first result callback arrives; each later callback replaces it.
     */
    private String result = "";
    private static final int[] abTestLayerIds = {726};
    private static AbTestHelper sInstance;

    private AbTestHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance on the first call from the application context, so GameApplication must
     * already hold it; every later call returns that same object.
     */
    public static AbTestHelper getInstance() {
        if (sInstance == null) {
            synchronized (AbTestHelper.class) {
                if (sInstance == null) {
                    sInstance = new AbTestHelper(GameApplication.getAppContext());
                }
            }
        }
        return sInstance;
    }

    public String getResult() {
        return result;
    }

    /**
     * 初始化Abtest
     */
    public void requestAbTest() {
        // Both the buy channel and the user type for the request come from this bean.
        BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(context);
        // Every value is read at call time, so each call picks up the current version code, days
        // since first launch, first-launch flag and channel. The new-user value is 2 when
        // LaunchUtils.checkFirstLaunch reports true, else 1. The final builder call takes the
        // context and yields the service.
        final AbtestCenterService service = new AbtestCenterService.Builder()
                .a(abTestLayerIds)
                .a(306)
                .b(399)
                .c(LaunchUtils.getVersionCode(context))
                .a(DeviceUtils.getCountry(context))
                .b(buyChannelBean.getBuyChannel())
                .d(buyChannelBean.getUserType())
                .a(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .e(LaunchUtils.getDaysSinceFirstLaunch(context))
                .f(LaunchUtils.checkFirstLaunch(context) ? 2 : 1)//1:老用户，2:新用户
                .c(DeviceUtils.getAndroidId(context))
                .a(context);
        try {
            // Only the result callback changes state; the two request callbacks are left empty.
            service.a(new AbtestCenterService.a() {
                @Override
                public void a(String result) {
                    com.cpcphone.abtestcenter.b.b.a("Result", result);
                    AbTestHelper.this.result = result;
                    // After storing the result, it calls the static service method with the
                    // context, 399, the layer ids and both filter arrays.
                    AbtestCenterService.a(context, 399, abTestLayerIds, includeIds, excludeIds);
                }

                @Override
                public void a(THttpRequest request, int layerId) {

                }

                @Override
                public void a(THttpRequest request, String from, int layerId) {

                }

            });
        } catch (ParamException e) {
            // A ParamException from registering the callback is only logged, and result keeps its
            // previous value.
            HttpLogger.log("AbTestHelper", e.getErrorMessage());
        }
    }
}
