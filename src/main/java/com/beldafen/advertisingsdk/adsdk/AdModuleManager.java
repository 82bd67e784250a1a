/*
 * Keeps one process-wide registry of AdModule instances keyed by ad position, all sharing the
 * single AdListCache created with the manager. getOrCreateModule has to run for a position before
 * requestAd or getModule find anything there. Callers then request, read or clear cached ads by
 * position, and destroyModule removes both the module and its cache entries. bindAdToContainer is
 * static and works on an ad directly, outside the registry.
 */
package com.beldafen.advertisingsdk.adsdk;

import android.support.annotation.LayoutRes;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.cache.AdListCache;
import com.beldafen.advertisingsdk.adsdk.cache.AdModuleCache;
import com.beldafen.advertisingsdk.adsdk.callback.AdCache;
import com.beldafen.advertisingsdk.adsdk.callback.AdDialogHost;
import com.beldafen.advertisingsdk.adsdk.callback.AdModuleListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdCacheBean;
import com.beldafen.advertisingsdk.util.AdLogger;

public class AdModuleManager {

    public static final boolean logEnabled = !AdLogger.isRelease();

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls still yield
     * one manager.
     */
    private static AdModuleManager instance;

    private AdModuleCache registry;
    private AdCache cache;

    public static synchronized AdModuleManager getInstance() {
        if (instance == null) {
            instance = new AdModuleManager();
        }
        return instance;
    }

    private AdModuleManager() {
        registry = new AdModuleCache();
        cache = new AdListCache();
    }

    /**
     * Synchronized on the manager so two callers for the same position get one module. An existing
     * module is returned as is, its virtualId unchanged, and the listener, if any, gets
     * onModuleRemoved with it; a new module is registered before the listener's onModuleAdded
     * runs.
     */
    public synchronized AdModule getOrCreateModule(int adPosition,
                                                   int virtualId, AdModuleListener moduleListener) {
        AdModule module = getModule(adPosition);
        if (module != null) {
            if (moduleListener != null) {
                if (logEnabled) {
                    AdLogger.debug("AdModule", String.format("[position:%d] updateModule--[%s]", adPosition, module.toString()));
                }
                moduleListener.onModuleRemoved(module);
            }
        } else {
            module = new AdModule(adPosition, virtualId, cache);
            registry.putModule(adPosition, module);
            if (moduleListener != null) {
                moduleListener.onModuleAdded(module);
                if (logEnabled) {
                    AdLogger.debug("AdModule", String.format("[position:%d] initModule--[%s]", adPosition, module.toString()));
                }
            }
        }
        return module;
    }

    /**
     * Does nothing when no module is registered for the position, and the boolean from request()
     * is discarded.
     */
    public void requestAd(int adPosition) {
        AdModule module = getModule(adPosition);
        if (module != null) {
            module.request();
        }
    }

    public AdSource getCachedAd(int adPosition) {
        // Uses cache.getAd, the same lookup AdModule.request() uses to decide whether to serve
        // from cache.
        AdCacheBean cacheBean = getCacheEntry(adPosition);
        if (cacheBean != null) {
            return cacheBean.getAdObject();
        }
        return null;
    }

    private AdCacheBean getCacheEntry(int adPosition) {
        return cache.getAd(adPosition);
    }

    public AdSource peekCachedAd(int adPosition) {
        // Goes through getUnusedAd rather than getAd, so this and getCachedAd use different cache
        // lookups.
        AdCacheBean adCacheBean = cache.getUnusedAd(adPosition);
        if (adCacheBean != null) {
            return adCacheBean.getAdObject();
        }
        return null;
    }

    /**
     * An interstitial shows itself (its network reports shown and closed). Otherwise: returns false
     * and skips the shown report when the host has no dialog; else the ad is bound, the dialog
     * shown, and the ad reported as shown, in that order.
     */
    public static boolean bindAdToContainer(AdSource ad, AdDialogHost dialog, int clickArea, @LayoutRes int layoutId) {
        if (ad.isInterstitial()) {
            return ad.show();
        }
        if (dialog.getDialog() != null) {
            dialog.bindAd(ad, clickArea, layoutId);
            dialog.showDialog();
            ad.reportShown();
            return true;
        }
        return false;
    }

    public AdModule getModule(int adPosition) {
        return registry.getModule(adPosition);
    }

    public void clearCache(int adPosition) {
        cache.removeAds(adPosition);
    }

    /**
     * Calls removeInvalidAds, whereas clearCache calls removeAds for the whole position.
     */
    public void removeCachedAd(int adPosition) {
        cache.removeInvalidAds(adPosition);
    }

    /**
     * Drops the module from the registry, which destroys it, and clears its cached ads.
     */
    public void destroyModule(int adPosition) {
        registry.removeModule(adPosition);
        cache.removeAds(adPosition);
        if (logEnabled) {
            AdLogger.info("AdModule", String.format("[position:%d] destroyModule", adPosition));
        }
    }

}
