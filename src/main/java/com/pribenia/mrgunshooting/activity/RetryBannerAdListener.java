package com.pribenia.mrgunshooting.activity;

import com.pribenia.mrgunshooting.utils.Logger;
import com.beldafen.advertisingsdk.AdCallbackAdapter;

public abstract class RetryBannerAdListener extends AdCallbackAdapter {

    private int retryCount = 4;

    @Override
    public void onAdFailed() {
        super.onAdFailed();
        if (retryCount-- > 0) {
            Logger.logDebug("RetryAdEvent", "onAdFail: 广告加载失败，发起重试，当前剩余加载次数：", retryCount);
            retryLoad();
        } else {
            Logger.logDebug("RetryAdEvent", "onAdFail: 广告加载失败，已不存在剩余加载次数");
            onRetriesExhausted();
        }
    }

    public abstract void retryLoad();

    public void onRetriesExhausted() {

    }
}
