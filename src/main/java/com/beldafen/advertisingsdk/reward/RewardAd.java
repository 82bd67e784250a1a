/*
 * Puts five rewarded-video SDKs (Facebook, AdMob, Unity, Vungle and MoPub) behind one singleton
 * that serves ad module 1002. init builds the instance, and configure reads the "reward" placement
 * config and registers the module with a RewardAdLoader. The module calls that loader to load from
 * one SDK per request, and the loader reports success or failure back through the shared
 * sourceListener field. showAd takes the module's cached AdSource and plays it through the SDK
 * that matches its type; SDK callbacks find that source again through findAd to report shown,
 * clicked and closed, while rewards go straight to the app's RewardAdListener. init must finish
 * configuring before loadAd or showAd do anything, and destroy clears the singleton so the next
 * init starts over.
 */
package com.beldafen.advertisingsdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.adsource.CustomObject;
import com.beldafen.advertisingsdk.adsdk.adsource.KeyHolder;
import com.beldafen.advertisingsdk.adsdk.adsource.Payload;
import com.beldafen.advertisingsdk.adsdk.adsource.TagHolder;
import com.beldafen.advertisingsdk.adsdk.adsource.TokenHolder;
import com.beldafen.advertisingsdk.adsdk.callback.AdModuleListener;
import com.beldafen.advertisingsdk.adsdk.callback.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.statistic.NoOpAdListener;
import com.beldafen.advertisingsdk.adsdk.statistic.StatisticAdListener;
import com.beldafen.advertisingsdk.adsdk.listener.ExtendedForwardingModuleListener;
import com.beldafen.advertisingsdk.adsdk.listener.NoOpModuleListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.util.AdSetFactory;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.beldafen.advertisingsdk.util.ClickThrottle;
import com.beldafen.advertisingsdk.util.TimeUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class RewardAd {

    /**
     * Static so that isAdReady and getInstance can check it without an instance; destroy resets it
     * to false together with instance.
     */
    private static boolean initialized = false;
    /**
     * Null before init and after destroy, so callers of getInstance must handle null.
     */
    private static RewardAd instance;
    /**
     * Virtual id of module 1002, read from ad_virtual_id or replaced by the test file's content; a
     * configured 0 stops configuration.
     */
    private Integer adVirtualId;

    /**
     * Guards showAd against repeated taps; a call it flags as fast returns without showing
     * anything.
     */
    private ClickThrottle throttle = new ClickThrottle();
    private RewardAdListener listener;
    /**
     * Listener of the loader that ran most recently. Every SDK callback reports load results and
     * errors here, so a newer request changes where callbacks from earlier-initialized SDKs
     * report.
     */
    private OuterAdLoader.OuterSdkAdSourceListener sourceListener;

    private RewardedVideoAd facebookAd;

    /**
     * 0 means no Unity game id was configured, and Unity requests then fail at once.
     */
    private int unityGameId;

    private com.google.android.gms.ads.reward.RewardedVideoAd admobAd;
    /**
     * Cleared on close so the next AdMob showing is counted again.
     */
    private boolean admobStarted;
    /**
     * True from the moment an AdMob video opens until onRewarded; if it is still true at close, no
     * reward was given and a new ad is requested.
     */
    private boolean rewardPending;

    /**
     * Set once initMopub has run; before that, showAd neither shows nor discards a MoPub ad.
     */
    private boolean mopubReady;

    /**
     * Stays null when vungle_app_id is missing, and Vungle loads then report an error.
     */
    private String vungleAppId;
    private VunglePub vunglePub;

    /**
     * Main-looper handler behind postToMain, so SDK loads run on the UI thread; destroy drops its
     * pending runnables.
     */
    private Handler mainHandler;
    /**
     * Application context, passed to AdMob, Facebook and Vungle; Unity and MoPub receive the
     * activity instead.
     */
    private Context appContext;
    private Activity activity;

    /**
     * Throws IllegalArgumentException for a null activity and IllegalStateException when AdSdk is
     * not initialized; the handler is created before these checks run.
     */
    private RewardAd(@NonNull Activity activity) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (activity == null) {
            throw new IllegalArgumentException("activity can't be null");
        }
        if (!AdSdk.isInitialized()) {
            throw new IllegalStateException("advertising sdk has not init");
        }
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
        // configure() sets initialized only when it reaches the end; each early return leaves it
        // false, and loadAd, showAd and isAdReady then do nothing.
        configure();
    }

    /**
     * Creates the singleton when none exists or when the previous one never finished configuring,
     * so calling init again retries the config read; a configured instance is kept and the new
     * activity is ignored.
     */
    public static void init(@NonNull Activity activity) {
        if (instance == null || !initialized) {
            // double check
            synchronized (RewardAd.class) {
                if (instance == null || !initialized) {
                    instance = new RewardAd(activity);
                }
            }
        }
    }

    /**
     * Can return null before init or after destroy, and can return an unconfigured instance; the
     * warning is only logged, never thrown.
     */
    public static RewardAd getInstance() {
        if (!initialized) {
            AdLogger.warn("RewardAd", "rewardad has not initialize or has been destroyed");
        }
        return instance;
    }

    /**
     * Reads the "reward" placement map, picks up the ids and registers module 1002; a missing map
     * or a virtual id of 0 returns early.
     */
    private void configure() {
        // 解析广告配置
        try {
            Map<String, String> adsConfig = AdSdk.getPlacementConfig("reward");
            if (adsConfig == null) {
                AdLogger.warn("RewardAd", "reward ad has not been configed");
                return;
            }

            // Integer.parseInt throws NumberFormatException for a missing or non-numeric value,
            // which the catch below rethrows with a config hint; "0" parses but then stops
            // configuration at the next check.
            adVirtualId = Integer.parseInt(adsConfig.get("ad_virtual_id"));
            if (adVirtualId == 0) {
                AdLogger.warn("RewardAd", "reward ad has not config virtual id");
                return;
            }
            // 读取测试文件内容，作为对应的请求id
            String testId = AdLogger.readFile("rewradId.txt");
            // A readable test file replaces the configured virtual id; its content must be a
            // number or Integer.valueOf throws and the catch below rethrows.
            if( testId!=null ) {
                adVirtualId = Integer.valueOf(testId);
                AdLogger.debug("RewardAd", "激励广告采用测试id = " + testId);
            }
            // unity_game_id must be present, because a missing key makes parseInt throw; a value
            // of 0 is accepted and only disables Unity.
            Integer uid = Integer.parseInt(adsConfig.get("unity_game_id"));
            if (uid == 0) {
                AdLogger.warn("RewardAd", "reward ad has not config unity game id");
            } else {
                unityGameId = uid;
            }

            // A missing Vungle app id is tolerated: vungleAppId stays null and only Vungle loads
            // fail.
            String vuid = adsConfig.get("vungle_app_id");
            if (vuid == null) {
                AdLogger.warn("RewardAd", "reward ad has not config vungle app id");
            } else {
                vungleAppId = vuid;
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("Check your xml configuration, you need config the ad " +
                    "serverID and virtualID, if you don't how to config this, please look over the develop documents.");
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Check your xml configuration，you should config the right ids。");
        }

        // 1002: 激励视频广告模块
        AdModuleManager.getInstance().getOrCreateModule(1002,
                adVirtualId, new AdModuleListener() {
                    @Override
                    public void onModuleAdded(AdModule adModule) {
                        // The statistics listener is added ahead of the one that forwards events
                        // to the app; each forwarded event checks listener for null, so events
                        // that arrive before setListener are dropped.
                        adModule.addLifecycleListener(new StatisticAdListener());
                        adModule.addLifecycleListener(new NoOpAdListener() {


                            @Override
                            public void onAdInfoFinish(int stageId, AdSource adSource,
                                                       boolean isRealAd, AdConfiguration adConfig) {
                                AdLogger.debug("RewardAd", "请求成功，广告类型：" + adSource);
                                if (listener != null) {
                                    listener.onAdLoaded(isRealAd);
                                }
                            }

                            @Override
                            public void onAdFail(int stageId, String errorMsg, AdConfiguration adConfig) {
                                AdLogger.debug("RewardAd", "请求失败，" + errorMsg);
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }

                            @Override
                            public void onAdShowed(AdConfiguration adConfig, AdSource adSource) {
                                AdLogger.debug("RewardAd", "广告展示");
                                if (listener != null) {
                                    listener.onAdShown();
                                }
                            }

                            @Override
                            public void onAdClosed(AdConfiguration adConfig, AdSource adSource) {
                                AdLogger.debug("RewardAd", "广告关闭");
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                            }

                            @Override
                            public void onAdClicked(AdConfiguration adConfig, AdSource adSource) {
                                AdLogger.debug("RewardAd", "广告点击");
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }
                        });
                        // Each time the module calls onAdEvent, the configuration gets a fresh
                        // RewardAdLoader as its outer loader and an empty ad set, so loading goes
                        // through the SDK code in this class.
                        adModule.updateConfig(new AdRequestListener() {
                            @Override
                            public void onAdEvent(AdConfiguration adConfig) {
                                adConfig.setShowEnforceInvalid(true);
                                adConfig.setOuterAdLoader(new RewardAdLoader());
                                adConfig.setSupportAdSet(AdSetFactory.buildEmptyAdSet()); // 自定义广告源，不配置adSet
                            }
                        });
                        adModule.setModuleListener(new ExtendedForwardingModuleListener(new NoOpModuleListener()));
                    }

                    @Override
                    public void onModuleRemoved(AdModule adModule) {

                    }
                });

        initialized = true;
    }

    /**
     * Replaces any earlier listener; passing null stops module and reward events from reaching the
     * app.
     */
    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only starts a request for module 1002 and reports nothing itself; an uninitialized instance
     * just logs.
     */
    public void loadAd() {
        if (!initialized) {
            AdLogger.warn("RewardAd", "loadAd()--激励视频未初始化完成");
            return;
        }
        AdModuleManager.getInstance().requestAd(1002);
    }

    /**
     * Plays the cached ad through the SDK that matches its source type. An ad its SDK cannot play
     * is destroyed and removed from the cache, so isAdReady turns false and the app must load
     * again; in the AdMob branch an unloaded ad stays cached instead.
     */
    public void showAd() {
        if (!initialized) {
            AdLogger.warn("RewardAd", "showRewardAd()--激励视频未初始化完成");
            return ;
        }
        if(throttle.isFastClick()) {
            return ;
        }

        // An empty cache only logs; nothing is reported to the listener.
        AdSource adSource = AdModuleManager.getInstance().getCachedAd(1002);
        if (adSource != null) {
            switch (adSource.getType()) {
                case 22: // Facebook
                    if (facebookAd != null && facebookAd.isAdLoaded()) {
                        // Facebook's show can throw IllegalStateException; the ad is then
                        // discarded the same way as one that is not loaded.
                        try {
                            facebookAd.show();
                        } catch (IllegalStateException e) {
                            AdLogger.debug("RewardAd", "fb视频播放错误");
                            discardAd(adSource);
                        }
                    } else {
                        discardAd(adSource);
                    }
                    break;
                case 38: // AdMob
                    if (admobAd != null && admobAd.isLoaded()) {
                        admobAd.show();
                    }
                    break;
                case 81: // Unity
                    // The Unity, Vungle and MoPub branches read the unit id back from the holder
                    // the loader stored with the ad; the cast expects the source to carry that
                    // holder type.
                    String unityId = ((TokenHolder) adSource.getAdObj()).getToken();
                    // Unity plays into the stored activity, so a finishing activity counts as not
                    // playable and the ad is discarded.
                    if (TextUtils.isEmpty(unityId)
                            || !UnityAds.isReady(unityId)
                            || activity == null
                            || activity.isFinishing()) {
                        discardAd(adSource);
                    } else {
                        UnityAds.show(activity, unityId);
                    }
                    break;
                case 118: // Vungle
                    String vungleId = ((KeyHolder) adSource.getAdObj()).getKey();
                    if (vunglePub == null || TextUtils.isEmpty(vungleId) ||
                            !vunglePub.isAdPlayable(vungleId)) {
                        discardAd(adSource);
                    } else {
                        vunglePub.playAd(vungleId, new AdConfig());
                    }
                    break;
                case 54: // MoPub
                    // With MoPub not initialized, or with an empty tag, the ad is neither shown
                    // nor discarded.
                    if (mopubReady) {
                        String mopubId = ((TagHolder) adSource.getAdObj()).getTag();
                        if (!TextUtils.isEmpty(mopubId) && MoPubRewardedVideos.hasRewardedVideo(mopubId)) {
                            MoPubRewardedVideos.showRewardedVideo(mopubId);
                        } else if (!TextUtils.isEmpty(mopubId) && !MoPubRewardedVideos.hasRewardedVideo(mopubId)) {
                            discardAd(adSource);
                        }
                    } else {
                        AdLogger.debug("RewardAd", "Mopub未初始化！");
                    }
                    break;
            }
        } else {
            AdLogger.debug("RewardAd", "广告数据为空，不展示！");
        }
    }

    /**
     * Static so callers can check without holding the instance; true only when the SDK, this class
     * and a cached module-1002 ad all exist. discardAd and destroy both make it false.
     */
    public static boolean isAdReady() {
        return AdSdk.isInitialized() && initialized && instance != null
                && AdModuleManager.getInstance().getCachedAd(1002) != null;
    }

    /**
     * Needs a non-null source; destroys it first, then clears the module cache so showAd and
     * isAdReady no longer see it.
     */
    private void discardAd(AdSource adSource) {
        adSource.destroy();
        AdModuleManager.getInstance().removeCachedAd(1002);
    }

    /**
     * Forwards the resume call only to the AdMob and Vungle objects, and only when they exist; the
     * other SDKs are not touched.
     */
    public void resume() {
        if (admobAd != null) {
            admobAd.resume(appContext);
        }
        if (vunglePub != null) {
            vunglePub.onResume();
        }
    }

    public void pause() {
        if (admobAd != null) {
            admobAd.pause(appContext);
        }
        if (vunglePub != null) {
            vunglePub.onPause();
        }
    }

    /**
     * Pending main-thread load runnables are removed first, so none runs against the torn-down SDK
     * objects. Then the module and the static state are cleared, so getInstance returns null and
     * the next init builds a new instance.
     */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (admobAd != null) {
            admobAd.destroy(appContext);
        }
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        if (vunglePub != null) {
            vunglePub.clearEventListeners();
            vunglePub = null;
        }
        AdModuleManager.getInstance().destroyModule(1002);
        instance = null;
        initialized = false;
    }

    /**
     * Registers Unity's listener once, when Unity initializes; its reports go through findAd with
     * the placement id Unity passes, so they match only while the cached source holds that id.
     */
    private void initUnityAds() {
        UnityAds.initialize(activity, String.valueOf(unityGameId), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                AdLogger.debug("RewardAd", "onUnityAdsReady, placementId = " + s);
            }

            @Override
            public void onUnityAdsStart(String s) {
                AdLogger.debug("RewardAd", "onUnityAdsStart, placementId = " + s);
                onAdStarted(s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // Every finish state ends with a closed report: SKIPPED also requests a new ad for
                // module 1002, COMPLETED grants the reward, and ERROR only logs.
                switch (finishState) {
                    case ERROR:
                        AdLogger.debug("RewardAd", "onUnityAdsFinish, placementId = " + s + "，ERROR");
                        break;
                    case SKIPPED:
                        AdLogger.debug("RewardAd", "onUnityAdsFinish, placementId = " + s + "，SKIPPED");
                        AdModuleManager.getInstance().requestAd(1002);
                        break;
                    case COMPLETED:
                        AdLogger.debug("RewardAd", "onUnityAdsFinish, placementId = " + s + "，COMPLETED");
                        onRewardEarned();
                        break;
                }
                onAdClosed(s);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                AdLogger.debug("RewardAd", "onUnityAdsError, error meg = " + s);
                // The error goes to the current sourceListener, meaning the loader that ran most
                // recently.
                notifyError();
            }
        }, false);
        UnityAds.setDebugMode(false);
    }

    /**
     * Wraps the single ad object in a result bean under the request id and hands it to the current
     * loader's listener; before any loader has run there is no listener and the result is dropped.
     */
    private void notifyLoaded(String adRequestId, Object ad) {
        SdkAdSourceAdInfoBean retBean = new SdkAdSourceAdInfoBean();
        ArrayList<Object> adObjs = new ArrayList<>();
        adObjs.add(ad);
        retBean.addAdViewList(adRequestId, adObjs);
        if (sourceListener != null) {
            sourceListener.onFinish(retBean);
        }
    }

    /**
     * The numeric code is passed as-is to the loader's listener; a null listener makes this a
     * no-op.
     */
    private void notifyError() {
        if (sourceListener != null) {
            sourceListener.onException(21);
        }
    }

    /********************************** 广告回调方法，请求号和广告ID 关联  Star *************************************************/
    private void onAdStarted(String unitId) {
        // These three helpers turn an SDK callback's unit id into the cached source and report
        // shown, closed or clicked on it; when no source matches, nothing is reported.
        AdSource ad = findAd(unitId);
        if (ad != null) {
            ad.reportShown();
        }
    }

    private void onAdClosed(String unitId) {
        AdSource ad = findAd(unitId);
        if (ad != null) {
            ad.reportClosed();
        }
    }

    private void onAdClicked(String unitId) {
        AdSource ad = findAd(unitId);
        if (ad != null) {
            ad.reportClicked();
        }
    }

    /**
     * Matches by source type. Unity (81), Vungle (118) and MoPub (54) compare unitId with the id
     * in their holder, while AdMob (38) and Facebook (22) return the cached source for any id.
     * Example: a cached Vungle source with key "a" and callback id "b" gives null, and so does any
     * other type. unitId must be non-null whenever a holder is present.
     */
    public AdSource findAd(String unitId) {
        AdSource ad = AdModuleManager.getInstance().peekCachedAd(1002);
        if (ad == null) {
            return null;
        }
        if (ad.getType() == 81) {
            TokenHolder token = (TokenHolder) ad.getAdObj();
            if (token != null && unitId.equals(token.getToken())) {
                return ad;
            }
        } else if (ad.getType() == 38
                || ad.getType() == 22) {
            return ad;
        } else if (ad.getType() == 118) {
            KeyHolder key = (KeyHolder) ad.getAdObj();
            if (key != null && unitId.equals(key.getKey())) {
                return ad;
            }
        }  else if (ad.getType() == 54) {
            TagHolder tag = (TagHolder) ad.getAdObj();
            if (tag != null && unitId.equals(tag.getTag())) {
                return ad;
            }
        }
        return null;
    }
    /*********************************** 广告回调方法，请求号和广告ID 关联  End ************************************************/
    private void postToMain(Runnable runnable) {
        // Used by every SDK branch except Unity's, which runs on the caller's thread.
        mainHandler.post(runnable);
    }

    /**
     * The reward goes straight to the app's listener, not through the module, and is dropped if no
     * listener is set.
     */
    private void onRewardEarned() {
        if (listener != null) {
            listener.onRewardEarned();
        }
    }

    /**
     * Outer loader the module uses for each request; loadAd picks an SDK by getAdSourceType() and
     * reports through the listener it stores in the shared field. The SDK listeners are created
     * inside this class, so getAdRequestId() inside them returns the id of the loader instance
     * that initialized that SDK.
     */
    class RewardAdLoader extends OuterAdLoader {
        @Override
        public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {

            // Stored in the outer field so that SDK callbacks registered by an earlier loader
            // report to this request's listener.
            sourceListener = outerSdkAdSourceListener;
            final int type = getAdSourceType();
            final String id = getAdRequestId();
            //请求广告的真实id
            AdLogger.debug("RewardAd", "请求到广告数据源为：" + type);
            AdLogger.debug("RewardAd", "请求到广告真实id为：" + id);
            AdLogger.debug("RewardAd", "请求时间：" + TimeUtil.formatTime(System.currentTimeMillis()));
            // Unity: an unsupported device or a missing game id fails at once. The readiness check
            // runs in this same call, right after any initialize, and a placement that is not
            // ready reports an error instead of waiting.
            if (type == 41) { // Unity
                if (!UnityAds.isSupported() || unityGameId == 0) {
                    AdLogger.debug("RewardAd", "unity初始化错误");
                    notifyError();
                    return;
                } else if (!UnityAds.isInitialized()) {
                    initUnityAds();
                }
                if (UnityAds.isReady(id)) {
                    TokenHolder token = new TokenHolder();
                    token.setToken(getAdRequestId());
                    notifyLoaded(getAdRequestId(), token);
                } else {
                    notifyError();
                }
            } else if (type == 8) { // AdMob
                // AdMob is initialized lazily on the main thread; a video that is already loaded
                // is reported at once, and otherwise the result comes from the listener set in
                // initAdmob.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (admobAd == null) {
                            initAdmob();
                        }
                        if (admobAd.isLoaded()) {
                            notifyLoaded(getAdRequestId(), new CustomObject());
                        } else {
                            AdRequest request = new AdRequest.Builder()
                                    .build();
                            admobAd.loadAd(getAdRequestId(), request);
                        }
                    }
                });
            } else if (type == 2) { // Facebook
                // The Facebook ad object is created once, with the request id of the loader that
                // created it, and later requests reuse that object.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (facebookAd == null) {
                            initFacebook();
                        }
                        if (facebookAd.isAdLoaded()) {
                            notifyLoaded(getAdRequestId(), new Payload());
                        } else {
                            facebookAd.loadAd();
                        }
                    }
                });
            } else if (type == 34) { // Vungle
                // Vungle: a missing app id reports an error; otherwise the SDK is initialized when
                // needed and the result arrives through onAdAvailabilityUpdate.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(vungleAppId)) {
                            AdLogger.debug("RewardAd", "appId 为空，不请求Vungle");
                            notifyError();
                            return;
                        } else if (vunglePub == null || !vunglePub.isInitialized()) {
                            initVungle();
                        }
                        vunglePub.loadAd(getAdRequestId());
                    }
                });
            } else if (type == 39) { // MoPub
                // MoPub is initialized once per instance; the load result comes through the
                // listener set in initMopub.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!mopubReady) {
                            initMopub();
                        }
                        MoPubRewardedVideos.loadRewardedVideo(getAdRequestId());
                    }
                });
            } else {
                // Any other source type fails at once with the same code that notifyError uses.
                outerSdkAdSourceListener.onException(21);
            }

        }

        /**
         * Registers one MoPub listener and sets mopubReady; a load success reports a tag holding
         * this loader's request id rather than the id MoPub passes.
         */
        private void initMopub() {
            MoPubRewardedVideos.initializeRewardedVideo(activity);
            MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String s) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoLoadSuccess: " + s);
                    TagHolder tag = new TagHolder();
                    tag.setTag(getAdRequestId());
                    notifyLoaded(getAdRequestId(), tag);
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String s,
                                                       @NonNull MoPubErrorCode moPubErrorCode) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoLoadFailure");
                    notifyError();
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String s) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoStarted");
                    onAdStarted(s);
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String s,
                                                         @NonNull MoPubErrorCode moPubErrorCode) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoPlaybackError");
                    notifyError();
                }

                @Override
                public void onRewardedVideoClicked(@NonNull String s) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoClicked");
                    // The close is reported by onRewardedVideoClosed when the video really closes.
                    onAdClicked(s);
                }

                @Override
                public void onRewardedVideoClosed(@NonNull String s) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoClosed");
                    onAdClosed(s);
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> set,
                                                     @NonNull MoPubReward moPubReward) {
                    AdLogger.debug("RewardAd", "Mopub onRewardedVideoCompleted");
                    // Completion grants the reward whatever the reward set contains.
                    onRewardEarned();
                }
            });
            mopubReady = true;
        }

        /**
         * Creates AdMob's rewarded-video instance from the application context. Example: opened,
         * then closed with no onRewarded, leaves rewardPending true, so requestAd(1002) runs;
         * opened, onRewarded, then closed does not request.
         */
        private void initAdmob() {
            MobileAds.initialize(appContext);
            admobAd = MobileAds.getRewardedVideoAdInstance(appContext);
            // The start guard begins cleared, so the first Opened or Started callback after init
            // is reported.
            admobStarted = false;
            admobAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoAdLoaded");
                    notifyLoaded(getAdRequestId(), new CustomObject());
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoAdOpened");
                    // Opened and Started can both fire for one showing; the admobStarted flag lets
                    // only the first one mark the reward pending and report the start, so a
                    // showing is counted once.
                    if (!admobStarted) {
                        rewardPending = true;
                        onAdStarted(getAdRequestId());
                        admobStarted = true;
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoStarted");
                    if (!admobStarted) {
                        rewardPending = true;
                        onAdStarted(getAdRequestId());
                        admobStarted = true;
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoAdClosed");
                    // Cleared before the closed report, so the next showing counts again.
                    admobStarted = false;
                    onAdClosed(getAdRequestId());
                    if (rewardPending) {
                        AdModuleManager.getInstance().requestAd(1002);
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    AdLogger.debug("RewardAd", "admob onRewarded");
                    rewardPending = false;
                    onRewardEarned();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoAdLeftApplication");
                    // Leaving the app is reported as a click.
                    onAdClicked(getAdRequestId());
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    AdLogger.debug("RewardAd", "admob onRewardedVideoAdFailedToLoad");
                    notifyError();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Completion alone grants nothing; only onRewarded does.
                    AdLogger.debug("RewardAd", "admob onRewardedVideoCompleted()");
                }
            });
        }

        /**
         * The placement id is fixed at creation to this loader's request id; an impression counts
         * as shown and completion as reward.
         */
        private void initFacebook() {
            facebookAd = new RewardedVideoAd(appContext, getAdRequestId());
            facebookAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    notifyError();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The loaded result reaches the module, with or without a RewardAdListener.
                    notifyLoaded(getAdRequestId(), new Payload());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    RewardAd.this.onAdClicked(getAdRequestId());
                }

                @Override
                public void onRewardedVideoCompleted() {
                    AdLogger.debug("RewardAd", "fb onRewardedVideoCompleted");
                    onRewardEarned();
                }

                @Override
                public void onRewardedVideoClosed() {
                    AdLogger.debug("RewardAd", "fb onRewardedVideoClosed");
                    onAdClosed(getAdRequestId());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AdLogger.debug("RewardAd", "fb onLoggingImpression");
                    onAdStarted(getAdRequestId());
                }
            });
        }

        // getAdRequestId 为给出的key 广告请求号
        private void initVungle() {
            // The placement array registers only this loader's request id when Vungle initializes.
            vunglePub = VunglePub.getInstance();
            vunglePub.init(appContext, vungleAppId, new String[]{getAdRequestId()}, null);
            vunglePub.addEventListeners(new VungleAdEventListener() {
                @Override
                public void onAdEnd(@NonNull String id, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    AdLogger.debug("RewardAd", "Vungle onAdEnd");
                    // A successful view grants the reward and a call-to-action counts as a click,
                    // both reported before the closed report.
                    if (wasSuccessfulView) {
                        AdLogger.debug("RewardAd", "Vungle 激励视频观看完成");
                        onRewardEarned();
                    }
                    if (wasCallToActionClicked) {
                        AdLogger.debug("RewardAd", "Vungle 视频点击");
                        onAdClicked(id);
                    }
                    onAdClosed(id);
                    AdLogger.debug("RewardAd", "Vungle广告关闭");
                }

                @Override
                public void onAdStart(@NonNull String id) {
                    AdLogger.debug("RewardAd", "Vungle onAdStart");
                    onAdStarted(id);
                }

                @Override
                public void onUnableToPlayAd(@NonNull String s, String s1) {
                    // Only logged: the ad stays cached and no error reaches the loader.
                    AdLogger.debug("RewardAd", "Vungle onUnableToPlayAd");
                }

                @Override
                public void onAdAvailabilityUpdate(@NonNull String id, boolean isAdAvailable) {
                    AdLogger.debug("RewardAd", "Vungle onAdAvailabilityUpdate");
                    // Updates that say no ad is available are ignored; an available one reports
                    // with the id Vungle passes, stored in a KeyHolder that showAd and findAd
                    // read.
                    if (isAdAvailable) {
                        AdLogger.debug("RewardAd", "isAdAvailable = true");
                        KeyHolder key = new KeyHolder();
                        key.setKey(id);
                        notifyLoaded(id, key);
                    }
                }
            });
        }

        @Override
        public long getTimeOut() {
            return 15000L; // 15秒
        }
    }

    /**
     * onRewardEarned is called directly from SDK callbacks, while the other methods come from the
     * module lifecycle listener set in configure.
     */
    public interface RewardAdListener {
        void onAdLoaded(boolean isRealAd);

        void onRewardEarned();

        void onAdClosed();

        void onAdFailed();

        void onAdShown();

        void onAdClicked();
    }
}
