package com.pribenia.mrgunshooting.activity;

import com.pribenia.mrgunshooting.utils.Logger;
import com.beldafen.advertisingsdk.reward.RewardAd;

public abstract class RetryRewardAdListener implements RewardAd.RewardAdListener {

    private int retryCount = 4;

    @Override
    public void onAdFailed() {
        if (retryCount-- > 0) {
            Logger.logDebug("RetryRewardAdLifecycle", "onAdFail: 广告加载失败，发起重试，当前剩余加载次数：", retryCount);
            retryLoad();
        } else {
            Logger.logDebug("RetryRewardAdLifecycle", "onAdFail: 广告加载失败，已不存在剩余加载次数");
            onRetriesExhausted();
        }
    }

    public abstract void retryLoad();

    public void onRetriesExhausted() {
    }

    @Override
    public void onAdLoaded(boolean hasVideo) {

    }

    @Override
    public void onRewardEarned() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClicked() {

    }
}
