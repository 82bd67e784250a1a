package com.beldafen.advertisingsdk.adsdk.listener;

import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

/**
 * Callbacks that AdModule sends to the one listener set by setModuleListener.
 */
public interface ModuleListener {

    void onAdShowed();

    void onConfigUpdated(AdConfiguration config);
}
