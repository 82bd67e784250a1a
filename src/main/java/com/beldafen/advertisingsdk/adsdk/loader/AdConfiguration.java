/*
 * Holds the request settings for one ad position. The position and virtual id are fixed when the
 * object is built. The other settings are filters, supported ad sets, network-specific configs,
 * flags and timings, and most start at -1, false or null. AdSdkLoader reads the filter set,
 * support set, Facebook, AdMob and MoPub settings and the outer loader through the getters, inside
 * an AdRequestListener callback, and copies them into its request builder. The setters for the
 * support set and the two enforce-invalid flags return this, so they can be chained after the
 * constructor.
 */
package com.beldafen.advertisingsdk.adsdk.loader;

import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.FacebookAdConfig;

import java.util.HashMap;

/**
 * <br> Description: 服务端配置实体bean
 */
public class AdConfiguration {
    /**
     * Maps an ad type to a cache lifetime. getCachedTime treats a null map the same as a missing
     * key and returns the caller's default.
     */
    private HashMap<Integer, Long> cachedTimes;
    /**
     * The -1 initializer is always overwritten, because the only constructor assigns the position
     * argument.
     */
    private int adPosition = -1;
    private int apiVersion = -1;//默认取服务端值
    private int frequency = -1;//默认取服务端值
    private long intervalTime = -1;//默认取服务端值
    private int intervalCount = -1;//默认取服务端值
    private long firstInterval = -1;//默认取服务端值
    private long installInterval = -1;//默认取服务端值
    private boolean abOpen = false;
    private int virtualId;
    private int dilutionTimes;
    private int requestType = 1;//默认多广告源请求
    private boolean isPreloadImage = false;
    /**
     * filterAdSet goes to paramsBuilder.filterAdSourceArray and supportAdSet goes to
     * supportAdTypeArray in AdSdkLoader. Both stay null unless a setter assigns them.
     */
    private AdSet filterAdSet;
    private AdSet supportAdSet;
    private long showTimeout = -1;//默认取服务端值
    private boolean needPreloadAd = false;
    private boolean clickEnforceInvalid;
    private boolean showEnforceInvalid;
    /**
     * Returned unchanged by getRetryTimes, so callers see -1 when nothing has set it.
     */
    private int retryTimes = -1;
    private FacebookAdConfig facebookAdConfig;
    private AdmobAdConfig admobAdConfig;
    private String entranceId;
    private long cacheTime;
    /**
     * 最小内存
     */
    private long minMemory;
    /**
     * 刷新还剩多少时间
     */
    private long bannerAdRefreshTime;
    private boolean stopRefresh;

    /**
     * 外部请求信息
     */
    private OuterAdLoader outerAdLoader;

    /**
     * Returns this so configuration calls can be chained, for example new AdConfiguration(p,
     * v).setSupportAdSet(s).setShowEnforceInvalid(true).
     */
    public AdConfiguration setSupportAdSet(AdSet supportAdSet) {
        this.supportAdSet = supportAdSet;
        return this;
    }

    public AdConfiguration setClickEnforceInvalid(boolean clickEnforceInvalid) {
        this.clickEnforceInvalid = clickEnforceInvalid;
        return this;
    }

    public boolean isClickEnforceInvalid() {
        return clickEnforceInvalid;
    }

    public AdConfiguration setShowEnforceInvalid(boolean showEnforceInvalid) {
        this.showEnforceInvalid = showEnforceInvalid;
        return this;
    }

    public long getBannerAdRefreshTime() {
        return bannerAdRefreshTime;
    }

    public boolean isShowEnforceInvalid() {
        return showEnforceInvalid;
    }

    public AdSet getFilterAdSet() {
        return filterAdSet;
    }

    public AdSet getSupportAdSet() {
        return supportAdSet;
    }

    /**
     * Only the position and virtual id are set here. Everything else keeps its field default:
     * requestType 1, the preload flags false, retryTimes -1, and the network configs and outer
     * loader null.
     */
    public AdConfiguration(int position, int virtualId) {
        adPosition = position;
        this.virtualId = virtualId;
    }

    /**
     * The int type is boxed for the map lookup. For example, with the map {1 -> 60000},
     * getCachedTime(1, 300000) returns 60000, while getCachedTime(2, 300000) returns 300000
     * because there is no entry for key 2.
     */
    public long getCachedTime(int type, long defaultTime) {
        if (cachedTimes == null) {
            return defaultTime;
        }
        Long time = cachedTimes.get(type);
        if (time != null) {
            return time.longValue();
        }
        return defaultTime;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getVirtualId() {
        return virtualId;
    }

    public boolean isNeedPreloadAd() {
        return needPreloadAd;
    }

    /**
     * Null unless the field is assigned. AdSdkLoader.buildMoPubConfig then returns null, and no
     * MoPub config is passed to the builder.
     */
    public NativeViewIds getMoPubConfig() {
        return moPubConfig;
    }

    public void setAbOpen(boolean abOpen) {
        this.abOpen = abOpen;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public FacebookAdConfig getFacebookAdConfig() {
        return facebookAdConfig;
    }

    public AdmobAdConfig getAdmobAdConfig() {
        return admobAdConfig;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public boolean isStopRefresh() {
        return stopRefresh;
    }

    /**
     * Declared below the methods, but like every field initializer it runs before the constructor
     * body.
     */
    private NativeViewIds moPubConfig = null;


    /**
     * Forwarded as-is to paramsBuilder.outerAdLoader when AdSdkLoader applies this configuration.
     */
    public void setOuterAdLoader(OuterAdLoader outerAdLoader) {
        this.outerAdLoader = outerAdLoader;
    }

    public OuterAdLoader getOuterAdLoader() {
        return outerAdLoader;
    }

    /**
     * Used for logging. It includes most fields, including several that have no getter here, such
     * as apiVersion, frequency and priorityAdType. It leaves out the cachedTimes map and the MoPub
     * view ids.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdConfiguration{");
        builder.append("adPosition=" + adPosition);
        builder.append(", apiVersion=" + apiVersion);
        builder.append(", frequency=" + frequency);
        builder.append(", intervalTime=" + intervalTime);
        builder.append(", intervalCount=" + intervalCount);
        builder.append(", firstInterval=" + firstInterval);
        builder.append(", installInterval=" + installInterval);
        builder.append(", abOpen=" + abOpen);
        builder.append(", virtualId=" + virtualId);
        builder.append(", dilutionTimes=" + dilutionTimes);
        builder.append(", requestType=" + requestType);
        builder.append(", isPreloadImage=" + isPreloadImage);
        builder.append(", showTimeout=" + showTimeout);
        builder.append(", priorityAdType=" + priorityAdType);
        builder.append(", filterAdSet=" + filterAdSet);
        builder.append(", supportAdSet=" + supportAdSet);
        builder.append(", needPreloadAd=" + needPreloadAd);
        builder.append(", clickEnforeInvalid=" + clickEnforceInvalid);
        builder.append(", showEnforeInvalid=" + showEnforceInvalid);
        builder.append(", retryTimes=" + retryTimes);
        builder.append(", facebookAdConfig=" + facebookAdConfig);
        builder.append(", admobAdConfig=" + admobAdConfig);
        builder.append(", entranceId='" + entranceId + "'");
        builder.append(", cacheTime=" + cacheTime);
        builder.append(", minMemory=" + minMemory);
        builder.append(", stopRefrsh=" + stopRefresh);
        builder.append(", bannerAdRefreshTime=" + bannerAdRefreshTime);
        builder.append(", outerAdloader=" + outerAdLoader);

        builder.append("}");
        return builder.toString();
    }

    private int priorityAdType = -1;
}
