/*
 * Adds nothing to ForwardingModuleListener; both callbacks go straight to the given delegate.
 */
package com.beldafen.advertisingsdk.adsdk.listener;

import android.support.annotation.NonNull;

public class ExtendedForwardingModuleListener extends ForwardingModuleListener {

    public ExtendedForwardingModuleListener(@NonNull ModuleListener delegate) {
        super(delegate);
    }
}
