/*
 * Drives ad loading and event reporting for one ad position: request() either serves a cached
 * entry or asks the loader chosen by the configured request type, and the loader's outcome arrives
 * through the AdResultListener methods. Loaded ads go into the AdCache keyed by position. Show,
 * click, close and destroy reports look up the matching cache entry and are forwarded to every
 * registered AdEventListener. loadState, retryCount and adShown carry state from a request to its
 * callbacks, so the retry and once-per-request show logic depend on request() running first. Only
 * load results are posted through the Handler; every other notification runs synchronously on the
 * calling thread.
 */
package com.beldafen.advertisingsdk.adsdk;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.cs.bd.ad.AdSdkLogUtils;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.cache.AdListCache;
import com.beldafen.advertisingsdk.adsdk.cache.AdLoaderFactory;
import com.beldafen.advertisingsdk.adsdk.callback.AdCache;
import com.beldafen.advertisingsdk.adsdk.callback.AdEventListener;
import com.beldafen.advertisingsdk.adsdk.callback.AdFilter;
import com.beldafen.advertisingsdk.adsdk.callback.AdRequestListener;
import com.beldafen.advertisingsdk.adsdk.callback.AdResultListener;
import com.beldafen.advertisingsdk.adsdk.listener.ModuleListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdCacheBean;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;
import com.beldafen.advertisingsdk.util.AdLogger;

import java.util.ArrayList;

public class AdModule implements AdResultListener {

    /**
     * Gates all debug logging below, so release builds never build the log strings.
     */
    public static final boolean DEBUG = !AdLogger.isRelease();
    
    /**
     * Handled only by the Handler below; scheduleAutoRefresh removes any pending copy before
     * queuing another, so at most one is ever waiting.
     */
    private static final int MSG_STOP_AUTO_REFRESH = 8;

    /**
     * [广告模块]
     */

    private AdConfiguration config = null;//广告模块配置
    /**
     * When the module is created through AdModuleManager, this is the manager's single AdListCache
     * shared by all modules, which is why every cache call here passes getPosition().
     */
    private AdCache cache = null;//广告对象缓存表

    private ArrayList<AdEventListener> lifecycleListeners = new ArrayList<AdEventListener>();//接受生命周期回调的广告事件监听者

    private boolean adShown;//标记本次请求到的广告是否已经被回调onShowed；
    private int retryCount;//标记自定义重加载的次数
    /**
     * Only state 1 blocks a new request(); states 2 and 3 both let one through.
     */
    private int loadState = 2;//加载状态：1 请求中，2 未请求，3 请求结束
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the module
     * must be created on a thread that has one, and posted load results run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STOP_AUTO_REFRESH) {
                stopAutoRefresh();
            }
        }
    };

    public AdModule(int adPosition, int virtualId, AdCache adCache) {
        config = new AdConfiguration(adPosition, virtualId);
        cache = adCache;
    }

    /**
     * 停止缓存广告的自动刷新
     */
    private void stopAutoRefresh() {
        ArrayList<AdCacheBean> cacheBeens = cache.getAds(getPosition());
        if (cacheBeens != null) {
            for (AdCacheBean adCacheBean : cacheBeens) {
                if (DEBUG) {
                    AdLogger.debug("AdModule", String.format("[position:%d] stopAdAutoRefresh", getPosition()));
                }
                adCacheBean.setAutoRefresh(false);
            }
        }
    }

    /**
     * 添加广告生命周期监听者
     */
    public void addLifecycleListener(@NonNull AdEventListener lifecycleListener) {
        this.lifecycleListeners.add(lifecycleListener);

        if (DEBUG) {
            AdLogger.debug("AdModule", String.format("[position:%d] addLifecycleListener--[size:%d]", config.getAdPosition(), this.lifecycleListeners.size()));
        }

    }

    /**
     * Restarts the countdown rather than adding a second one. Example: a refresh time of 600000 ms
     * queues the stop ten minutes out and logs 10 min; the integer division logs 90000 ms as 1
     * min.
     */
    public void scheduleAutoRefresh() {
        if (handler.hasMessages(MSG_STOP_AUTO_REFRESH)) {
            handler.removeMessages(MSG_STOP_AUTO_REFRESH);
        }
        handler.sendEmptyMessageDelayed(MSG_STOP_AUTO_REFRESH, config.getBannerAdRefreshTime());
        if (DEBUG) {
            AdLogger.debug("AdModule", String.format("[position:%d] stopAdAutoRefreshDelay--[delay:%d min]", getPosition(), (config.getBannerAdRefreshTime()) / 1000 / 60));
        }

    }

    /**
     * 获取配置
     *
     * @return AdConfiguration
     */
    public AdConfiguration updateConfig(AdRequestListener request) {
        // With a null request the config comes back untouched; otherwise the caller mutates this
        // same instance in onAdEvent, so the change reaches every later request and callback.
        if (request != null) {
            request.onAdEvent(config);
            if (DEBUG) {
                AdLogger.debug("AdModule", String.format("[position:%d] updateConfig--[config:%s]", config.getAdPosition(), config.toString()));
            }

        }
        return config;
    }

    /**
     * 设置模块监听者
     */
    public void setModuleListener(ModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    public int getPosition() {
        return config.getAdPosition();
    }

    public int getVirtualId() {
        return config.getVirtualId();
    }

    /**
     * 发起广告请求
     *
     * @return true 表示已处理本次请求（使用缓存或发起请求），false 表示正在请求中
     */
    public boolean request() {

        // Cleared on every call, including a rejected one, so the next onAdShowed is dispatched
        // again.
        adShown = false;
        // Only loadState 1 is rejected: listeners get state 0 with reason isrequesting, and the
        // load already under way continues.
        if (isRequesting()) {
            if (DEBUG) {
                AdLogger.debug("AdModule", String.format("[position:%d] \u6b63\u5728\u8bf7\u6c42", getPosition()));
            }
            dispatchStateChange(0, "isrequesting");
            return false;
        }

        //更新配置
        dispatchConfigUpdated(config);

        // A cache hit skips the loader and leaves retryCount and loadState alone; since the result
        // is posted, listeners see onAdInfoFinish with hasCache true only after this method has
        // returned.
        AdCacheBean cacheEntry = cache.getAd(getPosition());
        if (cacheEntry != null) {
            if (DEBUG) {
                AdLogger.debug("AdModule", String.format("[position:%d] \u5b58\u5728\u7f13\u5b58--[%s]", getPosition(), cacheEntry.toString()));
            }
            dispatchLoadResult(1, cacheEntry.getAdObject(), true);
            return true;
        }

        // Each fresh load starts with the full retry budget, and onAdFail counts up from here.
        retryCount = 0;

        startRequest();

        // Sent after startRequest returns, so if the loader reports failure before returning,
        // listeners see onAdFail before this state 1 notice.
        dispatchStateChange(1, null);

        return true;
    }

    private ModuleListener moduleListener;

    private void dispatchConfigUpdated(AdConfiguration config) {
        if (moduleListener != null) {
            moduleListener.onConfigUpdated(config);
        }
    }

    /**
     * <p>
     * 关闭该广告模块
     * 清空缓存的广告，移除待处理的消息；
     * 回调监听者的onAdRelease()接口
     * <p/>
     */
    public void destroy() {
        // Order matters: removeCallbacksAndMessages(null) drops both the pending stop message and
        // any posted load result not yet delivered, and listeners get onAdRelease before the list
        // is cleared.
        cache.removeAds(getPosition());
        handler.removeCallbacksAndMessages(null);
        dispatchAdDestroyed();
        lifecycleListeners.clear();
    }


    private void startRequest() {
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] startRequest--[vituriId:%d]", getPosition(), getVirtualId()));
        }
        // Set before the loader is called, so a callback that arrives during the call finds the
        // request started and can move it to state 3.
        loadState = 1;
        getLoader().shouldFilter(this, this);
    }

    private void markLoaded() {
        loadState = 3;
    }

    private AdFilter getLoader() {
        // Looked up on every start, so a request type changed through updateConfig applies to the
        // next attempt, retries included.
        return AdLoaderFactory.getLoader(config.getRequestType());
    }

    /**
     * 计算缓存广告bean的缓存时长
     */
    private long computeCacheTime(AdSource adObj) {
        // No ad gives a cache time of 0; otherwise the per-type default expiry from AdListCache
        // goes to the config, which returns the final duration.
        if (adObj == null) {
            return 0;
        }
        long expireDuration = AdListCache.getExpireDuration(adObj.getType());
        return config.getCachedTime(adObj.getType(), expireDuration);
    }

    /**
     * @return true if enable reload mode; otherwise, false.
     */
    private boolean isAutoRetryEnabled() {
        // A negative retry count turns retry off; 0 keeps it on, but canRetry still refuses, so
        // both end on the first failure.
        return config.getRetryTimes() >= 0;
    }

    /**
     * @return true if can, false otherwise.
     */
    private boolean canRetry() {
        // Example with getRetryTimes() of 2: failures at retryCount 0 and 1 retry, the failure at
        // 2 is final, which makes three attempts in all.
        return isAutoRetryEnabled() && (retryCount < config.getRetryTimes());
    }

    private boolean isRequesting() {
        return loadState == 1;
    }

    /****[AdResultListener]****/
    @Override
    public void onAdLoaded(boolean success, AdSource ad) {
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] onAdSuccess--[%s]", getPosition(), ad.toString()));
        }
        // Cached before loadState and listeners are updated, so a listener reacting to
        // onAdInfoFinish already finds the ad in the cache.
        AdCacheBean cacheBean = new AdCacheBean(ad, computeCacheTime(ad));
        cache.addAd(getPosition(), cacheBean);
        markLoaded();
        dispatchLoadResult(1, ad, false);

        // When the config asks for it, the auto-refresh flag of this position's cached beans is
        // cleared after getBannerAdRefreshTime ms.
        if (config.isStopRefresh()) {
            scheduleAutoRefresh();
        }
    }

    @Override
    public void onAdFail(int reason) {
        if (canRetry()) {// allow auto retry.
            if (DEBUG) {
                AdLogger.info("AdModule", String.format("[position:%d] onAdFail\uff0c\u81ea\u52a8\u91cd\u8fde\u7b2c%d\u6b21\uff0creason:%s", getPosition(), retryCount, reason));
            }
            // The log shows the count from before the increment; retryCount++ runs before
            // startRequest, so a loader that fails at once sees the new count.
            retryCount++;
            startRequest();
        } else {
            // State 3 lets the next request() proceed; listeners receive the failure as what 0
            // with the reason turned into a string.
            markLoaded();
            dispatchFailure(0, String.valueOf(reason));
            if (DEBUG) {
                AdLogger.info("AdModule", String.format("[position:%d] onAdFail\uff0creason:%s", getPosition(), AdSdkLogUtils.getFailStatusDescription(reason)));
            }
        }
    }

    @Override
    public void onAdImageFinish(AdSource ad) {
        if (DEBUG) {
            AdLogger.debug("AdModule", String.format("[position:%d] onImageFinish--[%s]", getPosition(), ad.toString()));
        }
        dispatchImageFinished();
    }

    /****[广告展示，点击，关闭，销毁监听]****/

    @Override
    public void onAdShowed(Object fromWho) {
        // Only the first show report since the last request() is handled; repeats are dropped
        // whatever fromWho is.
        if (adShown) {
            return;
        }
        adShown = true;
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] onAdShowed--[%s]", getPosition(), fromWho.toString()));
        }

        if (moduleListener != null) {
            moduleListener.onAdShowed();
        }

        // The moduleListener has already been told even if no cache entry matches fromWho;
        // AdEventListeners hear of the show only when one does.
        AdCacheBean cacheBean = cache.findAd(fromWho, config.getAdPosition());
        if (cacheBean != null) {
            AdSource adObj = cacheBean.getAdObject();

            /*是否需要在广告展示（完成加载或显示）时使已缓存的广告立即失效*/
            if (adObj.isInterstitial() || config.isShowEnforceInvalid()) {
                // Interstitials are invalidated on every show, other ad types only when
                // isShowEnforceInvalid is set.
                cacheBean.invalidate();
            }
            dispatchAdShown(adObj);
        }

        // Starts the next load at once; unlike request(), this path skips the isRequesting check
        // and the cache lookup and does not reset retryCount.
        if (config.isNeedPreloadAd()) {
            startRequest();
            dispatchStateChange(1, null);
        }
    }

    @Override
    public void onAdClicked(Object fromWho) {
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] onAdClicked--[%s]", getPosition(), fromWho.toString()));
        }
        AdCacheBean cacheBean = cache.findAd(fromWho, config.getAdPosition());
        if (cacheBean != null) {
            // Click invalidation depends only on the config, not on the ad type.
            if (config.isClickEnforceInvalid()) {
                cacheBean.invalidate();
            }
            dispatchAdClicked(cacheBean.getAdObject());
        }
    }

    @Override
    public void onAdClosed(Object fromWho) {
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] onAdClosed--[%s]", getPosition(), fromWho.toString()));
        }
        AdCacheBean cacheBean = cache.findAd(fromWho, config.getAdPosition());
        if (cacheBean != null) {
            AdSource adObj = cacheBean.getAdObject();
            if (adObj != null) {
                dispatchAdClosed(adObj);
                // For interstitial and data-source ads, listeners get onAdClosed followed by
                // onAdRelease.
                if (adObj.isInterstitial() || adObj.isDataSource()) {
                    onAdDestroyed(fromWho);
                }
            }
        }
    }

    @Override
    public void onAdDestroyed(Object fromWho) {
        if (DEBUG) {
            AdLogger.info("AdModule", String.format("[position:%d] onAdDestroy--[%s]", getPosition(), fromWho.toString()));
        }
        // Unlike destroy(), listeners and pending messages stay, and the cache is trimmed with
        // removeInvalidAds instead of removeAds.
        cache.removeInvalidAds(getPosition());
        dispatchAdDestroyed();
    }

    /**************[广告事件通知集中处理]************************/
    private void dispatchStateChange(final int what, final String errcode) {
        // Synchronous, in registration order; what is 1 when a load starts and 0 when a request is
        // rejected.
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.loadAdBean(what, errcode, config);
        }
    }

    private void dispatchLoadResult(final int what, final AdSource adObj, final boolean hasCache) {
        // Posted rather than called directly, so delivery comes on the Handler's thread after the
        // current call returns and is dropped if destroy() runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdEventListener lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onAdInfoFinish(what, adObj, hasCache, config);
                }
            }
        });
    }

    private void dispatchFailure(final int what, final String errcode) {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdFail(what, errcode, config);
        }
    }

    private void dispatchAdShown(final AdSource adObj) {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdShowed(config, adObj);
        }
    }

    private void dispatchAdClicked(final AdSource adObj) {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdClicked(config, adObj);
        }
    }

    private void dispatchAdClosed(final AdSource adObj) {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdClosed(config, adObj);
        }
    }

    private void dispatchImageFinished() {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdPreload();
        }
    }

    private void dispatchAdDestroyed() {
        for (AdEventListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.onAdRelease();
        }
    }

}
