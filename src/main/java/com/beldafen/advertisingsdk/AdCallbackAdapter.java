/*
 * Ad display callbacks with empty bodies, so a subclass overrides just the events it needs.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告展示回调
 */
public class AdCallbackAdapter {

    public void onAdLoaded(){

    }
    public void onAdFailed(){

    }
    public void onAdClosed(){

    }
}
