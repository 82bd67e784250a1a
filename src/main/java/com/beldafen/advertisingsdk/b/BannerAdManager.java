/*
 * Runs a single banner slot, kept under the key 1003 in AdModuleManager, as a lazily built
 * singleton. Building it requires an initialized AdSdk: it reads the ids, subscribes to the
 * "ad_switch" AB value, reads the switch and intervals, and adds load listeners to the module.
 * loadAd requests an ad, and showBanner wraps the cached ad in a root layout with a close button
 * and adds it to the caller's container. showBanner also stores that container and its params so
 * refresh can request a new ad. The load listener then either rebinds in place or calls showBanner
 * again. A close click tears the views down and clears the cache, and release unsubscribes and
 * destroys the module.
 */
package com.beldafen.advertisingsdk.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldafen.advertisingsdk.AdCallbackAdapter;
import com.beldafen.advertisingsdk.AdConfig;
import com.beldafen.advertisingsdk.AdConfigListener;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.R;
import com.beldafen.advertisingsdk.abtest.AbTestManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.AdModuleManager;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.callback.AdModuleListener;
import com.beldafen.advertisingsdk.adsdk.callback.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.listener.ExtendedForwardingModuleListener;
import com.beldafen.advertisingsdk.adsdk.listener.NoOpModuleListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.adsdk.statistic.NoOpAdListener;
import com.beldafen.advertisingsdk.adsdk.statistic.StatisticAdListener;
import com.beldafen.advertisingsdk.adsdk.util.AdSetFactory;
import com.beldafen.advertisingsdk.adsdk.view.CombinationAdLayout;
import com.beldafen.advertisingsdk.util.AdLogger;

import java.util.Map;

/**
 * banner管理类
 */
public class BannerAdManager implements View.OnClickListener {

    /**
     * Static and cleared by release, so the next getInstance builds a new manager and registers
     * everything again.
     */
    private static BannerAdManager instance;
    private Context context;
    private int adServerId;
    private int adVirtualId;
    /**
     * Set only after initialize has run every step; a constructor that throws leaves it false.
     */
    private static boolean initialized;
    /**
     * Static callback stored by loadAd, and only when the switch is on; release does not clear it.
     */
    private static AdCallbackAdapter adListener;
    private final String TAG = "BannerAdManager";
    /**
     * True only when the AB value "ad_switch" parses to exactly 1; it is false after any read
     * failure.
     */
    private boolean adSwitchOn;
    /**
     * Both intervals come from AB config, are -1 after a failed read, and reach callers only
     * through applyAbConfig.
     */
    private int refreshInterval;
    private int showInterval;
    private CombinationAdLayout adLayout;
    private AdSource currentAd;
    private ImageView closeButton;
    private FrameLayout rootLayout;
    private FrameLayout adContainer;
    /**
     * Starts true and is set true again by onAdClosed; only the listener branch that rebuilds the
     * banner through showBanner requires it.
     */
    private boolean reloadPending = true;
    /**
     * Stored by showBanner even when no ad is cached; refresh refuses to run until both this and
     * layoutParams are set.
     */
    private ViewGroup parentView;
    private ViewGroup.LayoutParams layoutParams;
    private AdConfigListener refreshConfig;
    /**
     * True once showBanner has added a banner and false after the close click; while true, loadAd
     * first refreshes.
     */
    private boolean bannerShowing;
    private boolean abConfigFailed;
    /**
     * Set after refresh issues its request; while true, the load listener stops forwarding loaded
     * or failed events and picks a refresh path.
     */
    private boolean refreshing;

    /**
     * The first call creates the manager from AdSdk.getContext(); if the SDK is not initialized,
     * the constructor throws and instance stays null.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager(AdSdk.getContext());
                }
            }
        }
        return instance;
    }

    private BannerAdManager(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * readAdIds must run first, because the watcher and the AB reads use adServerId and the module
     * lookup uses adVirtualId. The SDK check throws before anything is registered.
     */
    private void initialize() {
        if (!AdSdk.isInitialized()) {
            throw new IllegalStateException("advertising sdk has not init");
        }
        //读取广告id
        readAdIds();
        //监听ab测试开关
        watchAbSwitch();
        //读取开关状态
        readAbSwitch();
        //注册监听器
        registerAdListeners();
        initialized = true;
    }

    /**
     * When the banner is showing, refresh issues its own request, and then, if the switch is on,
     * this method requests again. An uninitialized manager is only logged, not stopped.
     */
    public void loadAd(AdCallbackAdapter listener) {
        if (bannerShowing) {
            refresh();
        }
        if (!initialized) {
            AdLogger.logInfo(TAG, "Banner初始化未完成");
        }
        if (!isAdEnabled()) {
            return;
        }
        adListener = listener;
        AdLogger.logInfo(TAG, "开始加载Banner广告");
        AdModuleManager.getInstance().requestAd(1003);
    }

    /**
     * Marks the cached ad destroyed before the new request. The result is applied to the screen by
     * the load listener, which checks the refreshing flag.
     */
    public void refresh() {
        if (!initialized) {
            AdLogger.logInfo(TAG, "Banner初始化未完成");
        }
        if (parentView == null || layoutParams == null) {
            AdLogger.logWarn(TAG, "没有加载过Banner,不能刷新Banner！");
            return;
        }
        if (!isAdEnabled()) {
            return;
        }
        AdSource ad = AdModuleManager.getInstance().getCachedAd(1003);
        if (ad != null) {
            ad.setDestroyed(true);
        }
        AdLogger.logInfo(TAG, "开始加载刷新Banner广告");
        AdModuleManager.getInstance().requestAd(1003);
        refreshing = true;
    }

    /**
     * Checks only the AB switch; whether initialization finished is not considered.
     */
    private boolean isAdEnabled() {
        if (!adSwitchOn) {
            AdLogger.logInfo(TAG, "ab开关为关，不开启广告");
            return false;
        }
        return true;
    }

    /**
     * With no cached ad, it hands the stored listener to loadAd and returns without showing
     * anything.
     */
    public void showBanner(ViewGroup bannerContainer, ViewGroup.LayoutParams lp) {
        if (!initialized) {
            AdLogger.logInfo(TAG, "Banner初始化未完成");
        }
        parentView = bannerContainer;
        layoutParams = lp;

        // Any previous root layout is emptied, taken out of its container and dropped, so repeated
        // calls never stack two banners, or old empty roots, in the container.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setVisibility(View.GONE);
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            rootLayout = null;
        }

        AdSource ad = AdModuleManager.getInstance().getCachedAd(1003);
        if (ad == null) {
            AdLogger.logInfo(TAG, "banner广告数据为空，重新加载广告");
            this.loadAd(adListener);
            return;
        }
        currentAd = ad;
        //关闭按钮
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.adsdk_ad_root_layout, null);
        adContainer = rootLayout.findViewById(R.id.ad_root_container);
        closeButton = rootLayout.findViewById(R.id.ad_close);
        closeButton.setOnClickListener(this);
        // Kept hidden until the ad is bound and the close button is set.
        rootLayout.setVisibility(View.GONE);

        // Reused across calls and inflated again only after onClick has nulled it; its own
        // ad_close view also routes here.
        if (adLayout == null) {
            adLayout = (CombinationAdLayout) LayoutInflater.from(context).inflate(R.layout.adsdk_banner_ad_style1_layout, null);
            adLayout.findViewById(R.id.ad_close).setOnClickListener(this);
        }

        adLayout.bindAd(currentAd, null, adContainer, R.id.ad_container);
        updateCloseButton(currentAd.getType());//设置广告的关闭按钮
        rootLayout.setVisibility(View.VISIBLE);
        bannerContainer.addView(rootLayout, lp);
        //特定类型的广告直接上报展示
        processAdByType(currentAd);
        bannerShowing = true;
    }

    /**
     * Reports shown for types 17, 37, 36, 34 and 50. The type is read from currentAd, and both
     * callers pass currentAd.
     */
    private void processAdByType(AdSource itemAd) {
        int type = currentAd.getType();
        if (type == 17 || type == 37
                || type == 36 || type == 34
                || type == 50) {
            itemAd.reportShown();
        }
    }

    /**
     * Works only while a banner exists; after a close click rootLayout is null, so the call just
     * warns.
     */
    public void setBannerVisibility(int visibility) {
        if (parentView == null || rootLayout == null) {
            AdLogger.logWarn(TAG, "Banner不存在，不能隐藏与显示！");
            return;
        }
        rootLayout.setVisibility(visibility);
    }

    /**
     * Types 17, 37 and 36 hide the close button. Types 34 and 50 are reported as shown by
     * processAdByType but keep the button visible.
     */
    private void updateCloseButton(int adType) {
        if (adType == 17
                || adType == 37
                || adType == 36) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both close views, the root's and the ad layout's, share the id ad_close. After a click the
     * cache is empty, so the next showBanner goes through loadAd. parentView and layoutParams are
     * kept, so refresh is still allowed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_close) {
            if (currentAd != null) {
                currentAd.reportClosed();
            }
            currentAd = null;
            rootLayout.removeAllViews();
            rootLayout.setVisibility(View.GONE);
            rootLayout = null;
            adLayout = null;
            bannerShowing = false;
            AdModuleManager.getInstance().clearCache(1003);//清空banner缓存
        }
    }

    /**
     * The listener reads the manager's fields when events arrive, not when it is registered.
     */
    private void registerAdListeners() {


        final NoOpAdListener loadListener = new NoOpAdListener() {
            @Override
            public void onAdInfoFinish(int code, AdSource ad, boolean isCached, AdConfiguration adconfig) {
                AdLogger.logInfo(TAG, "Banner广告加载成功");
                // Loaded and failed are only forwarded for the first load, not for refresh
                // results.
                if (adListener != null && !refreshing) {
                    adListener.onAdLoaded();//banner广告加载成功
                }
                // A banner still on screen is rebound in place. After a close click both layouts
                // are null, so only the second branch can act, and only if reloadPending is true.
                // If neither branch matches, refreshing stays true.
                if (refreshing && adLayout != null && rootLayout != null) {//刷新Banner广告
                    currentAd = ad;
                    adLayout.bindAd(currentAd, null, adContainer, R.id.ad_container);
                    updateCloseButton(ad.getType());
                    refreshing = false;
                    reloadPending = false;
                    //刷新后移除缓存
                    AdModuleManager.getInstance().removeCachedAd(1003);
                    processAdByType(currentAd);
                } else if (refreshing && reloadPending && parentView != null && layoutParams != null) {//刷新，且重新加载Banner
                    // showBanner reads the new ad from the cache, so this branch does not remove
                    // it.
                    showBanner(parentView, layoutParams);
                    reloadPending = false;
                    refreshing = false;
                }
            }

            @Override
            public void onAdFail(int reason, String msg, AdConfiguration adconfig) {
                AdLogger.logWarn(TAG, "Banner广告加载失败！");
                if (adListener != null && !refreshing) {
                    adListener.onAdFailed();//banner广告加载失败
                }
            }

            @Override
            public void onAdClicked(AdConfiguration adConfiguration, AdSource ad) {
                // A click on the banner replaces it at once through refresh.
                refresh();
            }

            @Override
            public void onAdClosed(AdConfiguration adConfiguration, AdSource ad) {
                // Re-arms the branch that rebuilds the banner on the next refresh result.
                reloadPending = true;
                AdLogger.logWarn(TAG, "广告被关闭！");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        };
        // The module is keyed by 1003 together with the virtual id, which may be the test id from
        // bannerId.txt.
        AdModuleManager.getInstance().getOrCreateModule(1003, adVirtualId, new AdModuleListener() {
            @Override
            public void onModuleAdded(AdModule module) {
                module.addLifecycleListener(new StatisticAdListener());
                module.addLifecycleListener(loadListener);
                module.updateConfig(new AdRequestListener() {
                    @Override
                    public void onAdEvent(AdConfiguration config) {
                        // adSwitchOn is read whenever the module runs this callback, so it
                        // reflects the latest AB read.
                        config.setAbOpen(adSwitchOn);
                        config.setClickEnforceInvalid(true);
                        config.setShowEnforceInvalid(true);
                        config.setSupportAdSet(AdSetFactory.buildDefaultAdSet());
                    }
                });
                module.setModuleListener(new ExtendedForwardingModuleListener(new NoOpModuleListener()));
            }

            @Override
            public void onModuleRemoved(AdModule module) {
                // On removal only the AB flag is pushed into the config.
                module.updateConfig(new AdRequestListener() {
                    @Override
                    public void onAdEvent(AdConfiguration config) {
                        config.setAbOpen(adSwitchOn);
                    }
                });
            }
        });

    }

    /**
     * A null map throws NullPointerException, rethrown with a configuration hint. A missing or
     * non-numeric id makes parseInt throw NumberFormatException, rethrown with its own message. A
     * bannerId.txt value replaces only the virtual id, and bad text there also ends in
     * NumberFormatException.
     */
    private void readAdIds() {
        try {
            Map<String, String> info = AdSdk.getPlacementConfig("banner");
            this.adServerId = Integer.parseInt(info.get("ad_server_id"));
            this.adVirtualId = Integer.parseInt(info.get("ad_virtual_id"));
            String tempAdVirtualId = AdLogger.readFile("bannerId.txt");
            if (tempAdVirtualId != null) {
                adVirtualId = Integer.valueOf(tempAdVirtualId);
                AdLogger.logInfo(TAG, "banner广告采用测试id = " + tempAdVirtualId);
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("Check your xml configuration, you need config the ad serverID and " +
                    "virtualID, if you don't how to config this, please look over the develop documents.");
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Check your xml configuration，you should config the right ids。");
        }
        AdLogger.logInfo(TAG, "广告业务ID：" + adServerId);
        AdLogger.logInfo(TAG, "广告虚拟ID：" + adVirtualId);
    }

    /**
     * Also runs on every "ad_switch" change. Any exception turns the switch off, sets both
     * intervals to -1, marks failure and skips applyAbConfig. For example, "0" or "2" turns the
     * switch off without failing.
     */
    private void readAbSwitch() {
        try {
            adSwitchOn = Integer.parseInt(AbTestManager.getInstance(context).getConfig(adServerId, "ad_switch")) == 1;
            refreshInterval = Integer.parseInt(AbTestManager.getInstance(context).getConfig(adServerId, "refresh_split_controll"));
            showInterval = Integer.parseInt(AbTestManager.getInstance(context).getConfig(adServerId, "finish_after_show"));
            AdLogger.logInfo(TAG, "广告开关状态：" + adSwitchOn);
            AdLogger.logInfo(TAG, "刷新间隔：" + refreshInterval);
            AdLogger.logInfo(TAG, "开启广告间隔：" + showInterval);
            abConfigFailed = false;
            applyAbConfig();
        } catch (Exception e) {
            AdLogger.logInfo(TAG, "ab信息获取失败");
            adSwitchOn = false;
            refreshInterval = -1;
            showInterval = -1;
            abConfigFailed = true;
        }
    }

    /**
     * Called after a successful read and by setRefreshConfig, so the listener gets the values
     * whichever comes first.
     */
    private void applyAbConfig() {
        if (refreshConfig != null && !abConfigFailed) {
            refreshConfig.onConfigLoaded(new AdConfig.Builder()
                    .setRefreshInterval(refreshInterval)
                    .setOpenTiming(showInterval)
                    .build());
        }
    }

    /**
     * The callback's arguments are ignored; every change re-reads the switch and both intervals.
     */
    private void watchAbSwitch() {
        AbTestManager.getInstance(context).addListener(adServerId, "ad_switch", new AbTestManager.ConfigChangeListener() {
            @Override
            public void onConfigChanged(int id, String key, boolean value) {
                readAbSwitch();
            }
        });
    }

    private void unwatchAbSwitch() {
        AbTestManager.getInstance(context).removeListener(adServerId, "ad_switch");
    }

    /**
     * Clearing instance means a later getInstance re-reads config and registers listeners again.
     */
    public void release() {
        unwatchAbSwitch();
        initialized = false;
        instance = null;
        AdModuleManager.getInstance().destroyModule(1003);//释放banner模块与缓存
    }

    /**
     * Delivers the current intervals at once if the last AB read succeeded.
     */
    public void setRefreshConfig(AdConfigListener refreshConfig) {
        this.refreshConfig = refreshConfig;
        applyAbConfig();
    }

}
