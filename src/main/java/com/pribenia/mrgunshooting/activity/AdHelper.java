package com.pribenia.mrgunshooting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.pribenia.mrgunshooting.helper.LaunchStateStore;
import com.pribenia.mrgunshooting.helper.SubscribeController;
import com.pribenia.mrgunshooting.helper.SubscribeReceiver;
import com.pribenia.mrgunshooting.unityevent.SimpleUnityEventListener;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;
import com.pribenia.mrgunshooting.utils.Logger;
import com.pribenia.mrgunshooting.utils.PrefixedTag;
import com.beldafen.advertisingsdk.AdConfig;
import com.beldafen.advertisingsdk.AdConfigListener;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.b.BannerAdManager;
import com.beldafen.advertisingsdk.enterscene.EnterSceneAdManager;
import com.beldafen.advertisingsdk.reward.RewardAd;
import com.beldafen.advertisingsdk.scene.SceneAdManager;

import java.util.concurrent.TimeUnit;

public class AdHelper extends SimpleUnityEventListener {

    private final PrefixedTag adPrefs;
    private final Activity activity;
    private final AdPacing bannerPacing;
    private final AdPacing enterAdPacing;
    private final AdPacing sceneAdPacing;
    private LoadingAdDialogFragment loadingDialog;
    private boolean bannerActive;

    private boolean rewardPending = false;

    private int resumeCount = 0;

    private SubscribeReceiver subscribeReceiver;

    // Holds the banner's pending refreshes, so release() can drop them with the screen.
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    public AdHelper(Activity activity) {
        this.activity = activity;
        adPrefs = LaunchStateStore.getInstance(activity.getApplicationContext())
                .getStore("ad_ctrl");
        bannerPacing = new AdPacing(adPrefs.getNamespace("banner"));
        enterAdPacing = new AdPacing(adPrefs.getNamespace("enter_ad"));
        sceneAdPacing = new AdPacing(adPrefs.getNamespace("scene_ad"));

        RewardAd.init(activity);
        subscribeReceiver = new SubscribeReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if(AdSdk.isInitialized()) {
                    BannerAdManager.getInstance().setBannerVisibility(View.GONE);
                }
            }
        };
        subscribeReceiver.register(this.activity);
    }

    public void release() {
        refreshHandler.removeCallbacksAndMessages(null);
        BannerAdManager.getInstance().release();
        EnterSceneAdManager.getInstance().release();
        SceneAdManager.getInstance().release();
        RewardAd.getInstance().destroy();
        if(subscribeReceiver != null) {
            subscribeReceiver.unregister(activity);
            subscribeReceiver = null;
        }
    }

    @Override
    public void onGameEntered() {
        super.onGameEntered();
        Logger.logDebug("AdHelper", "onGameEntered: ");
        prepareBanner();
        prepareSceneAd();
        prepareRewardAd();
    }

    @Override
    public void showRoundOverInterstitialAd() {
        super.showRoundOverInterstitialAd();

        if(SubscribeController.getInstance(activity).isSubscribed()) {
            return;
        }

        if (!sceneAdPacing.isIntervalElapsed()) {
            Logger.logDebug("AdHelper", "showRoundOverInterstitialAd: 当前处于广告展示间隔，不处理本次广告，下次广告还有：" + (sceneAdPacing.getShowIntervalMillis() - (System.currentTimeMillis() - sceneAdPacing.getLastShowTime()))/1000 + "s");
        } else {
            if (SceneAdManager.getInstance().showAd(activity)) {
                rewardPending = true;
                Logger.logDebug("AdHelper", "showRoundOverInterstitialAd: 成功展示场景插屏");
                sceneAdPacing.setLastShowTime(System.currentTimeMillis());
            } else {
                Logger.logDebug("AdHelper", "showRoundOverInterstitialAd: 展示插屏失败");
            }
        }

        prepareSceneAd();
    }

    public void onBuyClick() {
        this.rewardPending = true;
    }

    @Override
    public void onSubscribeState(String state) {
        super.onSubscribeState(state);
        switch (state) {
            case "show":
                rewardPending = true;
                break;
        }
    }

    @Override
    public void showRewardAd() {
        super.showRewardAd();
        Logger.logDebug("AdHelper", "showRewardAd: ");
        if (RewardAd.isAdReady()) {
            RewardAd.getInstance().showAd();
            rewardPending = true;
        } else {
            Logger.logDebug("AdHelper", "showRewardAd: 激励视频广告触发时机但是广告未加载成功");
            prepareRewardAd();
            showLoadingDialog();
        }
    }

    @Override
    public void setBannerActive(boolean bannerActive) {
        boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
        if(subscribed) {
            Logger.logError("AdHelper", "setBannerActive 已订阅，不处理本次广告");
            return;
        }
        Logger.logError("AdHelper", "setBannerActive = " + bannerActive);
        if (!AdSdk.isInitialized()) {
            return;
        }

        if(this.bannerActive == bannerActive) {
            return;
        }

        BannerAdManager.getInstance().setBannerVisibility(bannerActive ? View.VISIBLE : View.GONE);
        this.bannerActive = bannerActive;
    }

    public void dismissLoadingDialog() {
        RewardAd.getInstance().pause();
        if (loadingDialog != null &&loadingDialog.isAdded() && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }



    public void onActivityResume() {
        resumeCount++;
        RewardAd.getInstance().resume();

        if(resumeCount > 1) {
            if (rewardPending) {
                rewardPending = false;
                Logger.logDebug("AdHelper", "onActivityResume: 本次回到游戏是从激励视频回来的，不展示插屏广告");
            } else if(!enterAdPacing.isIntervalElapsed()) {
                Logger.logDebug("AdHelper", "onActivityResume: 回到游戏广告的展示时间间隔不满足，不展示本次插屏广告");
            } else {
                boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
                if(subscribed) {
                    Logger.logDebug("AdHelper", "onActivityResume: 已订阅，不展示本次插屏广告");
                    return;
                }

                if(EnterSceneAdManager.getInstance().showAd(activity)){
                    enterAdPacing.setLastShowTime(System.currentTimeMillis());
                }
            }
        }

        prepareEnterAd(resumeCount == 1);
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingAdDialogFragment();
        }
        try {
            if (!loadingDialog.isAdded() && !loadingDialog.isVisible()) {
                if (activity != null) {
                    loadingDialog.show(activity.getFragmentManager(), "LoadingAdDialogFragment");
                }
            }
        } catch (Exception e) {
        }
    }

    public void prepareBanner() {
        Logger.logDebug("AdHelper", "prepareBanner: 开始加载广告");
        BannerAdManager.getInstance().setRefreshConfig(new AdConfigListener() {
            @Override
            public void onConfigLoaded(AdConfig adConfig) {
                bannerPacing.setShowIntervalSeconds(adConfig.getInterval());
                bannerPacing.setRefreshIntervalSeconds(adConfig.getRefreshInterval());

            }
        });
        boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
        if(subscribed) {
            Logger.logDebug("AdHelper", "prepareBanner: 已订阅，不处理本次广告");
            return;
        }

        BannerAdManager.getInstance().loadAd(new RetryBannerAdListener() {
            @Override
            public void retryLoad() {
                BannerAdManager.getInstance().loadAd(this);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug("RetryAdEvent", "prepareBanner->onAdFinish: 广告加载结束; isBannerAdActive : " + bannerActive);
                boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
                if (subscribed) {
                    Logger.logDebug("RetryAdEvent", "prepareBanner->onAdFinish: 已订阅，不处理本次广告");
                    return;
                }
                if (bannerActive) {
                    DrawUtils.resetDensity(activity.getApplicationContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    ViewGroup contentView = activity.findViewById(android.R.id.content);
                    BannerAdManager.getInstance().showBanner(contentView, params);
                    bannerPacing.setLastShowTime(System.currentTimeMillis());
                }

                long refreshIntervalMillis = bannerPacing.getRefreshIntervalMillis();
                if (refreshIntervalMillis > 0) {


                    refreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareBanner();
                        }
                    }, refreshIntervalMillis);
                }
            }

            @Override
            public void onRetriesExhausted() {
                super.onRetriesExhausted();

                long refreshIntervalMillis = bannerPacing.getRefreshIntervalMillis();
                if (refreshIntervalMillis > 0) {
                    refreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareBanner();
                        }
                    }, refreshIntervalMillis);
                }
            }
        });
    }

    public void prepareEnterAd(boolean first) {
        if(first) {
            EnterSceneAdManager.getInstance().setCallback(new AdConfigListener() {
                @Override
                public void onConfigLoaded(AdConfig adConfig) {
                    enterAdPacing.setShowIntervalSeconds(adConfig.getInterval());
                }
            });
        }
        boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
        if(subscribed) {
            Logger.logDebug("AdHelper", "prepareEnterAd: 已订阅，不处理本次广告");
            return;
        }
        EnterSceneAdManager.getInstance().loadAd(new RetryBannerAdListener() {
            @Override
            public void retryLoad() {
                EnterSceneAdManager.getInstance().loadAd(this);
            }
        });
    }

    public void prepareSceneAd() {
        SceneAdManager.getInstance().setCallback(new AdConfigListener() {
            @Override
            public void onConfigLoaded(AdConfig adConfig) {
                sceneAdPacing.setShowIntervalSeconds(adConfig.getInterval());
            }
        });
        boolean subscribed = SubscribeController.getInstance(activity).isSubscribed();
        if(subscribed) {
            Logger.logDebug("AdHelper", "prepareSceneAd: 已订阅，不处理本次广告");
            return;
        }
        Logger.logDebug("AdHelper", "prepareSceneAd: 开始加载广告");
        SceneAdManager.getInstance().loadAd(new RetryBannerAdListener() {
            @Override
            public void retryLoad() {
                SceneAdManager.getInstance().loadAd(this);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug("AdHelper", "prepareSceneAd: 广告加载成功");
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
                Logger.logDebug("AdHelper", "prepareSceneAd: 广告加载失败");
            }
        });

    }

    @Override
    public void toast(final String message) {
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void prepareRewardAd() {
        RewardAd.getInstance().setListener(new RetryRewardAdListener() {
            @Override
            public void retryLoad() {
                RewardAd.getInstance().loadAd();
            }

            @Override
            public void onAdLoaded(boolean hasVideo) {
                Logger.logDebug("RetryRewardAdLifecycle", "onAdLoaded: 激励广告加载成功");
                if (loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isVisible()) {
                    rewardPending = true;
                    loadingDialog.dismiss();
                    RewardAd.getInstance().showAd();
                }
            }

            @Override
            public void onRetriesExhausted() {
                super.onRetriesExhausted();
                Logger.logDebug("RetryRewardAdLifecycle", "onAdFail: 激励广告全部重试失败");
            }


            @Override
            public void onRewardEarned() {
                UnityEventHandler.getInstance().callRewardFinished(true);
            }

            @Override
            public void onAdClosed() {
                RewardAd.getInstance().loadAd();
            }
        });
        RewardAd.getInstance().loadAd();
    }

    // Persists last show time and show/refresh intervals for one ad slot.
    private class AdPacing {
        private final PrefixedTag config;

        public AdPacing(PrefixedTag config) {

            this.config = config;
        }


        long getLastShowTime() {
            return config.getLong("last_show_time", -1);
        }

        void setLastShowTime(long value) {
            config.putLong("last_show_time", value);

        }

        long getShowIntervalMillis() {
            long value = config.getLong("show_interval_seconds", 60);
            return TimeUnit.SECONDS.toMillis(value);
        }

        void setShowIntervalSeconds(long value) {
            config.putLong("show_interval_seconds", value);
        }

        void setRefreshIntervalSeconds(long value) {
            config.putLong("refresh_interval_seconds", value);
        }

        long getRefreshIntervalMillis() {
            long value = config.getLong("refresh_interval_seconds", -1);
            return TimeUnit.SECONDS.toMillis(value);
        }

        boolean isIntervalElapsed() {
            return System.currentTimeMillis() - getLastShowTime() > getShowIntervalMillis();
        }
    }
}
