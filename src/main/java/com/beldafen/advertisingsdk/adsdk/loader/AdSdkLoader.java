/*
 * Turns an AdModule request into a call to AdSdkApi.loadAdBean, then turns the SDK's callbacks
 * into AdSource objects for an AdResultListener. shouldFilter builds the parameters from three
 * places: the global ConfigParams, the foreground activity found by reflection (or the stored
 * context), and the per-module settings supplied by module.updateConfig. It then starts the load
 * and returns. When ad info or images arrive, pickWrapper chooses one SdkAdSourceAdWrapper. For
 * SDK ads (type 2) it takes the first usable one, and otherwise it takes a random one from the
 * filtered offline list. toAdObject wraps it through AdWrapperRegistry, and createAdSource
 * attaches the listener, module info, virtual id and unit id. Every failure on that path yields
 * null, which the callbacks report as onAdFail(1).
 */
package com.beldafen.advertisingsdk.adsdk.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.ConfigParams;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.cache.AdWrapperRegistry;
import com.beldafen.advertisingsdk.adsdk.callback.AdFilter;
import com.beldafen.advertisingsdk.adsdk.callback.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.callback.AdResultListener;
import com.beldafen.advertisingsdk.adsdk.util.AdHelper;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <br> Description: 从广告sdk获取
 */
public class AdSdkLoader implements AdFilter {

    /**
     * Every log call below is guarded by it.
     */
    public final static boolean logEnabled = !AdLogger.isLogDisabled();
    /**
     * Fallback Context for the request, used whenever getCurrentActivity finds no unpaused
     * activity.
     */
    private Context context;

    public AdSdkLoader(Context context) {
        this.context = context;
    }

    /**
     * Always returns false after starting the request. Results arrive later through the SDK
     * callbacks below, and each callback does nothing when listener is null.
     */
    @Override
    public boolean shouldFilter(final AdModule module, final AdResultListener listener) {
        final int virtualId = module.getVirtualId();
        //初始化本地信息参数
        ConfigParams configParams = AdSdk.getConfig();
        // Both stay null when AdSdk.getConfig() returns null, and are passed to the builder as
        // null.
        String buyChannel = null;
        Integer userType = null;
        if (configParams != null) {
            buyChannel = configParams.getBuyChannel();
            userType = configParams.getUserType();
        }


        // getCurrentActivity returns null on any reflection failure or when every activity is
        // paused. In that case the constructor's context is used instead.
        Activity activity = getCurrentActivity();
        Context currentActivity = null;
        if (activity == null) {
            currentActivity = this.context;
        } else {
            currentActivity = activity;
        }

        // The virtual id is passed both as an int and in its String.valueOf form. The anonymous
        // callbacks capture the final virtualId and listener.
        final AdSdkParamsBuilder.Builder paramsBuilder = new AdSdkParamsBuilder.Builder(currentActivity, virtualId, buyChannel, userType,
                String.valueOf(virtualId), new AdSdkManager.ILoadAdvertDataListener() {

            // Calls createAdSource again instead of reusing the source from onAdInfoFinish. For
            // the mixed ad type the random pick can therefore differ from the source delivered to
            // onAdLoaded.
            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
                // 广告图片下载完成的回调
                AdSource source = createAdSource(adModuleInfoBean, virtualId, listener);
                // A source that cannot be built is reported through onAdFail(1) instead of
                // onAdImageFinish.
                if (listener != null) {
                    if (source != null) {
                        listener.onAdImageFinish(source);
                    } else {
                        listener.onAdFail(1);
                    }
                }
            }

            // The SDK's success flag is passed through unchanged with the built source.
            @Override
            public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
                // 广告数据返回的回调
                AdSource source = createAdSource(adModuleInfoBean, virtualId, listener);
                // Same rule as onAdImageFinish: no usable source means onAdFail(1) and no
                // onAdLoaded.
                if (listener != null) {
                    if (source != null) {
                        listener.onAdLoaded(success, source);
                    } else {
                        listener.onAdFail(1);
                    }
                }
            }

            // This callback and the following ones forward the SDK's error code or object
            // untouched.
            @Override
            public void onAdFail(int errorCode) {
                // 广告失败的回调
                if (listener != null) {
                    listener.onAdFail(errorCode);
                }
            }

            @Override
            public void onAdShowed(Object o) {
                // 广告show广告展示的回调
                if (listener != null) {
                    listener.onAdShowed(o);
                }
            }

            @Override
            public void onAdClicked(Object o) {
                // 广告点击的回调
                if (listener != null) {
                    listener.onAdClicked(o);
                }
            }

            @Override
            public void onAdClosed(Object o) {
                // 广告关闭的回调
                if (listener != null) {
                    listener.onAdClosed(o);
                }
            }

        }).adControlInterceptor(new AdSdkManager.IAdControlInterceptor() {
            // Returns true for every module data item, so this loader never blocks a request at
            // this point.
            @Override
            public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                // 广告请求拦截器
                return true;
            }
        }).cdays(AdHelper.getDaysSinceFirstLaunch());

// 广告请求过滤
        module.updateConfig(new AdRequestListener() {
            // Copies the module's server-side settings into the builder. These calls affect the
            // request only if they run before paramsBuilder.build() below.
            @Override
            public void onAdEvent(AdConfiguration adConfiguration) {
                paramsBuilder.filterAdSourceArray(adConfiguration.getFilterAdSet());
                //支持的广告类型列表
                paramsBuilder.supportAdTypeArray(adConfiguration.getSupportAdSet());
                paramsBuilder.facebookAdConfig(adConfiguration.getFacebookAdConfig());
                paramsBuilder.admobAdConfig(adConfiguration.getAdmobAdConfig());
                // buildMoPubConfig yields null when the configuration holds no view ids.
                paramsBuilder.moPubAdConfig(buildMoPubConfig(adConfiguration.getMoPubConfig()));
                paramsBuilder.outerAdLoader(adConfiguration.getOuterAdLoader());
            }
        });

        // Starts the asynchronous load. The log line records only that the request began, not its
        // outcome.
        AdSdkApi.loadAdBean(paramsBuilder.build());
        if (logEnabled) {
            AdLogger.log("SDKRequest", "virtualId = " + virtualId + "，开始请求");
        }
        return false;
    }

    /**
     * Reads the platform-internal ActivityThread through reflection: currentActivityThread(), then
     * its private mActivities map. It returns the activity of the first record whose private
     * paused flag is false. Any exception is printed and null is returned.
     */
    private Activity getCurrentActivity() {
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            // When several activities are unpaused, the map's iteration order decides which one is
            // returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps each NativeViewIds field onto the MoPub ViewBinder, with layoutId as the builder's
     * required constructor argument. The renderer is wrapped in a MoPubNativeConfig whose second
     * argument is null.
     */
    private MoPubAdConfig buildMoPubConfig(NativeViewIds viewIds) {
        if (null == viewIds) {
            return null;
        }
        return new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                new ViewBinder.Builder(viewIds.layoutId).iconImageId(viewIds.iconImageId).mainImageId(viewIds.mainImageId).titleId(viewIds.titleId)
                        .textId(viewIds.textId).callToActionId(viewIds.callToActionId).privacyInformationIconImageId(viewIds.privacyIconImageId)
                        .build()), null));
    }

    /**
     * Returns null when no wrapper is picked or when AdWrapperRegistry cannot wrap its ad object.
     * Both callbacks then report onAdFail(1).
     */
    private AdSource createAdSource(AdModuleInfoBean adModuleInfoBean, int virtualId, AdResultListener listener) {
        final SdkAdSourceAdWrapper wrapper = pickWrapper(adModuleInfoBean);
        if (wrapper == null) {
            return null;
        }

        // The log uses the module's own virtual module id, which may differ from the requested
        // virtualId that is set on the source below.
        if (logEnabled) {
            AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish--success---[tureId:%s]", adModuleInfoBean.getVirtualModuleId(), wrapper.getAppKey()));
        }
        AdSource object = toAdObject(wrapper);
        if (object == null) {
            return null;
        }
        // Attaches the request's listener, the full module info as extra data, and the requested
        // virtual id to the new source.
        object.setListener(listener);
        object.setExtra(adModuleInfoBean);
        object.setVirtualId(virtualId);
        BaseModuleDataItemBean baseModuleDataItemBean = adModuleInfoBean.getModuleDataItemBean();
        // An SDK-type result (adType 2) may come without a module data item; the unit id then
        // stays unset.
        if (baseModuleDataItemBean != null) {
            object.setUnitId(baseModuleDataItemBean.getStatistics105Remark());
        }
        return object;
    }

    /**
     * AdWrapperRegistry chooses an AdSource for the raw SDK ad object, and null is passed on to
     * the caller. The wrapper's app key becomes the source's real id.
     */
    private AdSource toAdObject(SdkAdSourceAdWrapper wrapper) {
        AdSource adObject = AdWrapperRegistry.createWrapper(wrapper.getAdObject());
        if (adObject == null) {
            return null;
        }
        adObject.setRealId(wrapper.getAppKey());
        adObject.setAdWrapper(wrapper);
        return adObject;
    }

    /**
     * Returns null in each of these cases: null module info, missing SDK info, an empty list, a
     * missing module item, or nothing left after filtering.
     */
    private SdkAdSourceAdWrapper pickWrapper(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean == null) {
            if (logEnabled) {
                AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, ad module info is null.)", (Integer) null));
            }
            return null;
        }

        int vmId = adModuleInfoBean.getVirtualModuleId();

        int adType = adModuleInfoBean.getAdType();
        // Type 2 delivers ready SDK ad objects. Every other type goes through the offline ad-info
        // list instead.
        if (adType == 2) {
            //sdk广告类型

            //广告内容类型
            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
            if (sdkAdSourceAdInfoBean == null) {
                if (logEnabled) {
                    AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, sdk ad source info is null)", vmId));
                }
                return null;
            }

            List<SdkAdSourceAdWrapper> sdkAdSourceAdWrappers = sdkAdSourceAdInfoBean.getAdViewList();
            if (sdkAdSourceAdWrappers == null || sdkAdSourceAdWrappers.isEmpty()) {
                if (logEnabled) {
                    AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, ad view list is null..)", vmId));
                }
                return null;
            }

            // Picks the first entry whose ad object is present. For example, [null, wrapper with
            // null object, w3] returns w3. If every entry is unusable, control reaches the final
            // return null.
            for (SdkAdSourceAdWrapper wrapper : sdkAdSourceAdWrappers) {
                if (wrapper == null || wrapper.getAdObject() == null) {
                    continue;
                }
                return wrapper;
            }

        } else {
            //混合广告类型
            BaseModuleDataItemBean baseModuleDataItemBean = adModuleInfoBean.getModuleDataItemBean();
            // For the mixed type, a missing module data item stops selection before the offline
            // list is read.
            if (baseModuleDataItemBean == null) {
                if (logEnabled) {
                    AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, sdk ad baseModule info is null.)", vmId));
                }
                return null;
            }

            List<AdInfoBean> adInfoBeanList = adModuleInfoBean.getAdInfoList();
            if (adInfoBeanList == null || adInfoBeanList.isEmpty()) {
                if (logEnabled) {
                    AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, sdk ad adInfoBeanList(离线广告) info is null.)", vmId));
                }
                return null;
            }


            // 过滤广告
            List<SdkAdSourceAdWrapper> adLists = filterAdInfos(adInfoBeanList);
            // Only entries that passed isValidAdInfo remain in the list. If none pass, nothing is
            // picked.
            if (adLists == null || adLists.isEmpty()) {
                if (logEnabled) {
                    AdLogger.log("SDKRequest", String.format("[vmId:%d] onAdInfoFinish(error, sdk ad adLists（过滤后离线广告） info is null.)", vmId));
                }
                return null;
            }

            //在过滤后的结果中选择一个adAppKey
            return pickRandomWrapper(adLists, vmId);
        }

        // Reached only from the type 2 branch, when no wrapper in the list has an ad object.
        return null;
    }

    /**
     * Wraps each AdInfoBean that passes isValidAdInfo in a new SdkAdSourceAdWrapper and keeps the
     * input order. It never returns null: null or empty input gives an empty list, and the count
     * is logged only for non-empty input.
     */
    public static List<SdkAdSourceAdWrapper> filterAdInfos(List<AdInfoBean> list) {
        List<SdkAdSourceAdWrapper> newList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Object object : list) {

                if (object != null && object instanceof AdInfoBean) {
                    AdInfoBean adInfoBean = (AdInfoBean) object;
                    if (isValidAdInfo(adInfoBean)) {
                        SdkAdSourceAdWrapper wrapper = new SdkAdSourceAdWrapper("", object);
                        newList.add(wrapper);
                    }
                }

            }
            if (logEnabled) {
                AdLogger.log("SDKRequest", "通过过滤分发广告的个数为 " + newList.size() + " 个");
            }

            return newList;
        }
        return newList;
    }

    /**
     * An entry is valid only when banner, icon and name are all non-empty. For example, a bean
     * with a banner and icon but name "" returns false.
     */
    public static boolean isValidAdInfo(AdInfoBean adInfoBean) {
        if (adInfoBean == null) {
            return false;
        }
        String banner = adInfoBean.getBanner();
        if (TextUtils.isEmpty(banner)) {
            return false;
        }
        String icon = adInfoBean.getIcon();
        if (TextUtils.isEmpty(icon)) {
            return false;
        }
        String name = adInfoBean.getName();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * Picks a uniformly random index in [0, size): a list of 3 yields index 0, 1 or 2. An empty
     * list would make nextInt throw IllegalArgumentException, so pickWrapper checks emptiness
     * before calling this.
     */
    public static SdkAdSourceAdWrapper pickRandomWrapper(@NonNull List<SdkAdSourceAdWrapper> randomList, int vmId) {
        int index = new Random().nextInt(randomList.size());
        return randomList.get(index);
    }


}
