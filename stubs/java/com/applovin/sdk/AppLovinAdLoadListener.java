/*
 * Stand-in for AppLovin's listener type com.applovin.sdk.AppLovinAdLoadListener; its callers only pass null for it.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
}
