/*
 * Implements ModuleListener with empty bodies, for callers that must pass a listener but want no
 * callbacks.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

public class NoOpModuleListener implements ModuleListener {
    @Override
    public void onAdShowed() {

    }

    @Override
    public void onConfigUpdated(AdConfiguration config) {

    }
}
