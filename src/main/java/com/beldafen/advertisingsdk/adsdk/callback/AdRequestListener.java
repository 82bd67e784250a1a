/*
 * A single callback receiving an AdConfiguration for an ad event.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.loader.AdConfiguration;

public interface AdRequestListener {
    void onAdEvent(AdConfiguration configuration);
}
