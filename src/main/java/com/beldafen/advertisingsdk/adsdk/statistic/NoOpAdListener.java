/*
 * Implements every AdEventListener callback with an empty body. Subclasses such as
 * StatisticAdListener override only the events they handle and inherit silent no-ops for the rest.
 * In StatisticAdListener's case, onAdPreload and onAdRelease stay empty.
 */
package com.beldafen.advertisingsdk.adsdk.statistic;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.callback.AdEventListener;
import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

public class NoOpAdListener implements AdEventListener {
    @Override
    public void onAdPreload() { }

    @Override
    public void onAdInfoFinish(int ret, AdSource wrapper, boolean fromCache,
            AdConfiguration configuration) { }

    @Override
    public void loadAdBean(int ret, String reason, AdConfiguration configuration) { }

    @Override
    public void onAdShowed(AdConfiguration configuration, AdSource adSource) { }

    @Override
    public void onAdRelease() { }

    @Override
    public void onAdFail(int reason, String detailStatus, AdConfiguration configuration) { }

    @Override
    public void onAdClicked(AdConfiguration configuration, AdSource wrapper) { }

    @Override
    public void onAdClosed(AdConfiguration configuration, AdSource wrapper) { }
}
