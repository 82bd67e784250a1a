/*
 * Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms.ads.reward.RewardedVideoAd): a
 * load gives a stand-in video; shown, it rewards when watched to the end.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import standin.AdContent;

public class RewardedVideoAd {
    private final Context context;
    private AdContent content;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds on the next main-loop turn; onRewardedVideoAdFailedToLoad is never called
     * here.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        content = new AdContent("AdMob rewarded video", adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        content.play(context, new AdContent.Video() {
            public void started() {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }

            public void completed() {
                if (listener == null) return;
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
            }

            public void clicked() {
                if (listener != null) listener.onRewardedVideoAdLeftApplication();
            }

            public void closed(boolean completed) {
                if (listener != null) listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Resume and pause do nothing here.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
