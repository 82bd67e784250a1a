/*
 * Runs the "scene" ad placement as a lazily built singleton on ad module 1001. The constructor
 * reads server and virtual ids from the placement config, loads A/B values for the server id and
 * registers the module with listeners that relay load, failure and close events to the caller. The
 * caller first calls loadAd() with a callback, then showAd() with an activity, which wraps the
 * cached ad in a SceneAdDialog. A/B changes to "ad_switch" reload the values and notify any
 * listener set through setCallback(). release() destroys the module and resets the singleton.
 */
package com.beldafen.advertisingsdk.scene;

import android.app.Activity;
import android.content.Context;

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
import com.beldafen.advertisingsdk.util.AdLogger;

import java.util.Map;

public class SceneAdManager implements AbTestManager.ConfigChangeListener {

    private Context context;
    /**
     * Static so that release() can clear it. It becomes true only as the last step of init(), so
     * an early return there leaves loadAd() and showAd() logging and returning.
     */
    private static boolean initialized;
    private static volatile SceneAdManager instance;
    /**
     * Checked by loadAd(), and read again by the module's request listener each time a request is
     * configured, so reloads apply without touching the module.
     */
    private boolean adSwitchOn;
    /**
     * Reported as the interval to the config listener; the fallback is 150.
     */
    private int adSplit;
    /**
     * Passed to bindAdToContainer and so chooses the dialog's click target; the fallback is 1.
     */
    private int clickArea;
    /**
     * Reported as the open timing to the config listener; the fallback is 10.
     */
    private int finishAfterShow;
    /**
     * Only 2 selects the second layout; any other value gives the first.
     */
    private int style = 1;// 样式
    private int serverId;
    private int virtualId;

    /**
     * This is the dialog from the most recent showAd(). It is kept so canShowAd() can refuse a
     * second one and a click can dismiss it.
     */
    private SceneAdDialog sceneDialog;

    /**
     * Replaced only by a loadAd() that passes its checks. Events before the first such call reach
     * no caller.
     */
    private AdCallbackAdapter sceneListener;

    private AdConfigListener configCallback;
    /**
     * Set when loadConfig() used defaults. It keeps applyConfig() from reporting those defaults to
     * the listener.
     */
    private boolean useDefaultConfig;

    private SceneAdManager() {
        context = AdSdk.getContext();
        init();
    }

    /**
     * The volatile field with double-checked locking builds one instance. A constructor exception
     * leaves instance null, so a later call retries.
     */
    public static SceneAdManager getInstance() {
        if (instance == null) {
            synchronized (SceneAdManager.class) {
                if (instance == null) {
                    instance = new SceneAdManager();
                }
            }
        }
        return instance;
    }

    private void init() {
        // AdSdk must be initialized first, or getInstance() throws here.
        if (!AdSdk.isInitialized()) {
            throw new IllegalStateException("advertising sdk has not init");
        }

        try {
            Map<String, String> placementConfig = AdSdk.getPlacementConfig("scene");
            // A null placement or a zero id ends init() quietly: the ids stay 0, no module is
            // registered and initialized stays false.
            if (placementConfig == null) {
                AdLogger.warn("SceneAd", "scene ad has not been configed");
                return;
            }
            // parseInt throws NumberFormatException for a missing (null) or non-numeric value. The
            // handler below rethrows it with a message about the configuration.
            Integer serverId = Integer.parseInt(placementConfig.get("ad_server_id"));
            if (serverId == 0) {
                AdLogger.warn("SceneAd", "scene ad has not config ab server id");
                return;
            }
            this.serverId = serverId;
            Integer virtualId = Integer.parseInt(placementConfig.get("ad_virtual_id"));
            if (virtualId == 0) {
                AdLogger.warn("SceneAd", "scene ad has not config virtual id");
                return;
            }
            this.virtualId = virtualId;

            // A non-null result from readFileContent overrides the configured virtual id. Text
            // that is not an integer throws into the handler below before the module is created.
            String testId = AdLogger.readFileContent("sceneId.txt");
            if (null != testId) {
                this.virtualId = Integer.valueOf(testId);
                AdLogger.info("SceneAd", "场景广告采用测试id = " + testId);
            }
        } catch (NullPointerException e) {
            throw new NullPointerException("Check your xml configuration, you need config the ad serverID and virtualID, if you don't how to config this, please look over the develop documents.");
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Check your xml configuration，you should config the right ids。");
        }
        AdLogger.info("SceneAd", "广告业务ID：" + serverId);
        AdLogger.info("SceneAd", "广告虚拟ID：" + virtualId);
        // The A/B values are read before the module is requested, so adSwitchOn is already set
        // when the request listener reads it.
        loadConfig();
        registerConfigListener();

        // Relays module events to sceneListener. A click notifies no caller; it only closes a
        // dialog that is still showing.
        final NoOpAdListener callbackListener = new NoOpAdListener() {

            @Override
            public void onAdFail(int reason, String message, AdConfiguration adConfig) {
                AdLogger.info("SceneAd", "广告请求失败，原因：" + message);
                if (sceneListener != null) {
                    sceneListener.onAdFailed();
                }
            }

            @Override
            public void onAdInfoFinish(int code, AdSource adSource, boolean isCached, AdConfiguration configuration) {
                AdLogger.info("SceneAd", "广告请求成功：" + adSource);
                if (sceneListener != null) {
                    sceneListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(AdConfiguration configuration, AdSource adSource) {
                AdLogger.info("SceneAd", "广告被点击");
                // dismiss() runs the dismiss listener that bindAd registered, if any, which
                // reports the ad closed and destroyed.
                if (sceneDialog != null && sceneDialog.isShowing()) {
                    sceneDialog.dismiss();
                }
            }

            @Override
            public void onAdClosed(AdConfiguration configuration, AdSource adSource) {
                AdLogger.info("SceneAd", "广告关闭");
                if (sceneListener != null)
                    sceneListener.onAdClosed();
            }
        };

        // 1001 has to equal the id used in requestAd, getCachedAd and destroyModule. The request
        // listener below copies the current switch into each request configuration.
        AdModuleManager.getInstance().getOrCreateModule(1001, virtualId, new AdModuleListener() {

            @Override
            public void onModuleAdded(AdModule module) {
                module.addLifecycleListener(new StatisticAdListener());
                module.addLifecycleListener(callbackListener);

                module.updateConfig(new AdRequestListener() {

                    @Override
                    public void onAdEvent(AdConfiguration configuration) {
                        // This reads the adSwitchOn field on every call, so a later
                        // onConfigChanged reload reaches the next request.
                        configuration.setSupportAdSet(AdSetFactory.buildAltAdSet());
                        configuration.setAbOpen(adSwitchOn);
                        configuration.setClickEnforceInvalid(true);
                        configuration.setShowEnforceInvalid(true);
                    }
                });
                module.setModuleListener(new ExtendedForwardingModuleListener(new NoOpModuleListener()));
            }

            @Override
            public void onModuleRemoved(AdModule module) {
            }
        });

        initialized = true;
    }

    public void loadAd(AdCallbackAdapter adCallback) {
        // Neither early return touches sceneListener, so a call made while the switch is off
        // leaves the earlier callback in place and sends no event.
        if (!initialized) {
            AdLogger.warn("SceneAd", "loadAd()--场景广告未初始化成功");
            return;
        }
        if (!adSwitchOn) {
            AdLogger.warn("SceneAd", "ab开关为关，不加载广告");
            return;
        }
        sceneListener = adCallback;
        // Results come back through callbackListener as onAdLoaded or onAdFailed.
        AdModuleManager.getInstance().requestAd(1001);
        AdLogger.info("SceneAd", "开始请求广告");
    }

    public boolean showAd(Activity activity) {
        if (!initialized) {
            AdLogger.warn("SceneAd", "showAd--场景广告未初始化成功");
            return false;
        }
        // 防止连续多次调用showAd
        if (!canShowAd()) {
            AdLogger.error("SceneAd", "当前正在展示场景弹窗");
            return false;
        }
        // A null result (nothing loaded yet) falls through the checks and returns false at the
        // end.
        AdSource ad = AdModuleManager.getInstance().getCachedAd(1001);
        // A cached ad that is already destroyed returns false before the activity is checked, and
        // no dialog is created.
        if(ad!=null && ad.isDestroyed()) {
            return false;
        }
        // 如果没有Activity或者Activity已经finish了，就return false
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (ad != null) {
            // Each show builds a new dialog. Returning true means only that the ad, clickArea and
            // style layout were handed to bindAdToContainer.
            sceneDialog = new SceneAdDialog(activity);
            AdModuleManager.bindAdToContainer(ad, sceneDialog, clickArea, getLayoutId(style));
            return true;
        } else {
            return false;
        }
    }

    private int getLayoutId(int style) {
        if (style == 2) {
            return R.layout.adsdk_scene_ad_layout_style_two;
        } else {
            // 默认就是style 1
            return R.layout.adsdk_scene_ad_layout_style_one;
        }
    }

    private boolean canShowAd() {
        // A dialog that was dismissed no longer blocks; only one still on screen does.
        if (sceneDialog != null && sceneDialog.isShowing()) {
            AdLogger.info("SceneAd", "场景广告正在展示，此次不需要展示");
            return false;
        }
        return true;
    }

    private void loadConfig() {
        // One try covers all five reads. Any failure, even on "style" after the others succeeded,
        // replaces every value with the defaults in the catch.
        try {
            // The switch is on only for the value 1; 0 or any other integer leaves it off.
            adSwitchOn = Integer.parseInt(AbTestManager.getInstance(context).getConfig(serverId, "ad_switch")) == 1;
            adSplit = Integer.parseInt(AbTestManager.getInstance(context).getConfig(serverId, "ad_split"));
            clickArea = Integer.parseInt(AbTestManager.getInstance(context).getConfig(serverId, "ad_click_area"));
            finishAfterShow = Integer.parseInt(AbTestManager.getInstance(context).getConfig(serverId, "finish_after_show"));

            // 广告样式默认是第一种 1。2表示第二种样式。
            style = Integer.parseInt(AbTestManager.getInstance(context).getConfig(serverId, "style"));

            AdLogger.info("SceneAd", "场景广告开关状态：" + adSwitchOn);
            AdLogger.info("SceneAd", "场景广告展示间隔：" + adSplit);
            AdLogger.info("SceneAd", "场景卡片广告区域点击类型：" + clickArea);
            AdLogger.info("SceneAd", "场景卡片广告X关开启：" + finishAfterShow);
            AdLogger.info("SceneAd", "广告样式：" + style);
            useDefaultConfig = false;
            // Only this success path notifies the listener, so fallback values are never reported.
            applyConfig();
        } catch (Exception e) {
            AdLogger.info("SceneAd", "ab获取失败，采用默认配置");
            adSwitchOn = false;
            adSplit = 150;
            clickArea = 1;
            finishAfterShow = 10;
            style = 1;
            useDefaultConfig = true;
        }
    }

    private void applyConfig() {
        // The listener receives adSplit as the interval and finishAfterShow as the open timing.
        // The other values stay internal.
        if (configCallback != null && !useDefaultConfig) {
            configCallback.onConfigLoaded(new AdConfig.Builder().setInterval(adSplit).setOpenTiming(finishAfterShow).build());
        }
    }

    private void registerConfigListener() {
        // The listener is registered for the "ad_switch" key alone; onConfigChanged then reloads
        // all five values.
        AbTestManager.getInstance(context).addListener(serverId, "ad_switch", this);
    }

    private void unregisterConfigListener() {
        AbTestManager.getInstance(context).removeListener(serverId, "ad_switch");
    }

    @Override
    public void onConfigChanged(int version, String key, boolean fromNet) {
        loadConfig();
    }

    public void release() {
        // After the static fields are reset, the next getInstance() constructs a new manager,
        // which runs init() again. sceneListener is cleared, so this object's callbacks go
        // nowhere.
        unregisterConfigListener();
        AdModuleManager.getInstance().destroyModule(1001);
        // 清理设定的静态变量
        instance = null;
        initialized = false;
        sceneListener = null;
    }

    public void setCallback(AdConfigListener callback) {
        // applyConfig() reports right away when the last load succeeded. After a fallback, the
        // listener waits for the next successful reload.
        this.configCallback = callback;
        applyConfig();
    }
}
