/*
 * Stand-in for AppLovin's listener type com.applovin.sdk.AppLovinAdDisplayListener; its callers only pass null for it.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
}
