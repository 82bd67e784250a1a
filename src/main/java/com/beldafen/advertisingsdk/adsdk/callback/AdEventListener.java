/*
 * Lifecycle callbacks for an ad request, most carrying its AdConfiguration: preload, load result,
 * ad info arrival with its AdSource and cache flag, show, click, close, failure and release.
 * NoOpAdListener implements all of them with empty bodies.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

public interface AdEventListener {
    void onAdPreload();

    void onAdInfoFinish(int ret, AdSource wrapper, boolean fromCache,
            AdConfiguration configuration);

    void loadAdBean(int ret, String reason, AdConfiguration configuration);

    void onAdShowed(AdConfiguration configuration, AdSource adSource);

    void onAdRelease();

    void onAdFail(int reason, String detailStatus, AdConfiguration configuration);

    void onAdClicked(final AdConfiguration configuration, AdSource wrapper);

    void onAdClosed(AdConfiguration configuration, AdSource wrapper);
}
