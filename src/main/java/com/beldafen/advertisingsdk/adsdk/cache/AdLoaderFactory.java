/*
 * Hands out one of two AdFilter instances chosen by position. Position 2 gets a shared
 * DefaultAdInterceptor, and every other position gets a shared AdSdkLoader built from
 * AdSdk.getContext(). Each instance is created on its first request and reused by all later calls.
 */
package com.beldafen.advertisingsdk.adsdk.cache;

import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.adsdk.callback.AdFilter;
import com.beldafen.advertisingsdk.adsdk.loader.AdSdkLoader;
import com.beldafen.advertisingsdk.adsdk.loader.DefaultAdInterceptor;
import com.beldafen.advertisingsdk.util.AdLogger;

public class AdLoaderFactory {
    private static AdSdkLoader adLoader;
    private static DefaultAdInterceptor fallbackLoader;
    private static final boolean debugEnabled = !AdLogger.isRelease();
    public static AdFilter getLoader(int position) {
        if (position == 2) {
            if (fallbackLoader == null) {
                fallbackLoader = new DefaultAdInterceptor();
            }
            return fallbackLoader;
        } else {
            if (adLoader == null) {
                adLoader = new AdSdkLoader(AdSdk.getContext());
            }
            return adLoader;
        }
    }
}
