/*
 * Implements AdFilter by returning false for every module, without touching the listener or
 * starting any request.
 */
package com.beldafen.advertisingsdk.adsdk.loader;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.callback.AdFilter;
import com.beldafen.advertisingsdk.adsdk.callback.AdResultListener;

/**
 * <br> Description: 默认广告源拦截器
 */

public class DefaultAdInterceptor implements AdFilter {
    @Override
    public boolean shouldFilter(AdModule module, AdResultListener listener) {
        return false;
    }
}
