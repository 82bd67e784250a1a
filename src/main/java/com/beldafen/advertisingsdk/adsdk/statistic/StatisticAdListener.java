/*
 * Reports ad impressions and clicks through the AdSdkApi statistics calls and, in non-release
 * builds, logs each handled event with its position. onAdShowed and onAdClicked are the only
 * methods that do more than log. Both read module data from the AdSource's extra and send the
 * virtual id as a string. Impressions of type-65 ads go through showAdvert with the wrapped
 * AdInfoBean instead. Events it does not override fall through to NoOpAdListener's empty bodies.
 */
package com.beldafen.advertisingsdk.adsdk.statistic;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.AdSdkLogUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.util.AdLogger;

public class StatisticAdListener extends NoOpAdListener {
    /**
     * True when AdLogger reports a non-release build. It gates only the log calls; the reporting
     * calls in onAdShowed and onAdClicked run regardless.
     */
    public static final boolean DEBUG = !AdLogger.isRelease();
    private static final String TAG = "CommonAdStatistic";

    @Override
    public void loadAdBean(int ret, String reason, AdConfiguration configuration) {
        if (configuration != null && DEBUG) {
            // Appending "" turns the int code into a string for the %s placeholder.
            AdLogger.log(TAG, String.format("[position:%d] loadAdBean--[ret:%s]",
                    configuration.getAdPosition(), ret + ""));
        }
    }

    @Override
    public void onAdInfoFinish(int ret, AdSource wrapper, boolean fromCache,
                               AdConfiguration configuration) {
        if (wrapper != null && configuration != null && DEBUG) {
            AdLogger.log(TAG, String.format("[position:%d] onAdInfoFinish--[vmId:%d]",
                    configuration.getAdPosition(), wrapper.getVirtualId()));
        }
    }

    @Override
    public void onAdFail(int reason, String detailStatus, AdConfiguration configuration) {
        if (DEBUG) {
            // detailStatus is parsed as a decimal int before being described, so a non-numeric
            // value throws NumberFormatException, but only when DEBUG is on.
            AdLogger.log(TAG, String.format("[position:%d] onAdFail--statusCode:%s",
                    configuration.getAdPosition(),
                    AdSdkLogUtils.getFailStatusDescription(Integer.parseInt(detailStatus))));
        }
    }

    @Override
    public void onAdShowed(final AdConfiguration configuration, AdSource adSource) {
        if (configuration != null && adSource != null) {
            if (DEBUG) {
                AdLogger.log(TAG, String.format("[position:%d] onAdShowed--上传展示统计--[entrace:%s]",
                        configuration.getAdPosition(), configuration.getEntranceId()));
            }
            // The extra is cast to AdModuleInfoBean for every type, including 65, so an extra of
            // any other class throws ClassCastException before either report is sent.
            AdModuleInfoBean bean = (AdModuleInfoBean) adSource.getExtra();
            // type 65 wraps an AdInfoBean
            if (adSource.getType() == 65) {
                // Sends the virtual id as a decimal string along with the unit id. Other types
                // instead pass the module data item and the ad wrapper to sdkAdShowStatistic.
                AdSdkApi.showAdvert(AdSdk.getContext(), (AdInfoBean) adSource.getAdObj(),
                        adSource.getVirtualId() + "", adSource.getUnitId());
            } else {
                AdSdkApi.sdkAdShowStatistic(AdSdk.getContext(),
                        bean.getModuleDataItemBean(), adSource.getAdWrapper(), adSource.getVirtualId() + "");
            }
        }
    }

    @Override
    public void onAdClicked(final AdConfiguration configuration, AdSource wrapper) {
        if (configuration != null && wrapper != null) {
            if (DEBUG) {
                AdLogger.log(TAG, String.format("[position:%d] onAdClicked--上传点击统计--[entrace:%s]",
                        configuration.getAdPosition(), configuration.getEntranceId()));
            }
            AdModuleInfoBean bean = (AdModuleInfoBean) wrapper.getExtra();
            // Clicks have no type-65 branch; every click is reported through sdkAdClickStatistic
            // with the module data item from the extra.
            AdSdkApi.sdkAdClickStatistic(AdSdk.getContext(),
                    bean.getModuleDataItemBean(), wrapper.getAdWrapper(), wrapper.getVirtualId() + "");
        }
    }

    @Override
    public void onAdClosed(AdConfiguration configuration, AdSource wrapper) {
        if (wrapper != null && DEBUG) {
            // Logs the configuration's virtual id, not the one carried by the wrapper.
            AdLogger.log(TAG, String.format("[position:%d] onAdClosed--[vmId:%d]",
                    configuration.getAdPosition(), configuration.getVirtualId()));
        }
    }
}
