/*
 * Wraps another ModuleListener and passes each of its two callbacks to that delegate unchanged, so
 * a subclass can override one callback and still forward the other through the protected field.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

import android.support.annotation.NonNull;

import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

public class ForwardingModuleListener implements ModuleListener {
    protected ModuleListener delegate;

    public ForwardingModuleListener(@NonNull ModuleListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdShowed() {
        delegate.onAdShowed();
    }

    @Override
    public void onConfigUpdated(AdConfiguration config) {
        delegate.onConfigUpdated(config);
    }
}
