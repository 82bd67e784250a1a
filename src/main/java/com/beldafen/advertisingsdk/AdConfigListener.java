/*
 * Callback through which loaded ad settings are handed over as an AdConfig.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告配置更新
 */
public interface AdConfigListener {
    void onConfigLoaded(AdConfig config);
}
