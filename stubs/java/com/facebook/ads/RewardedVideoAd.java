/*
 * Stand-in for Facebook Audience Network's rewarded video (com.facebook.ads.RewardedVideoAd): a load gives
 * a stand-in video; shown, it rewards when watched to the end.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdContent;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private final AdContent content;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        content = new AdContent("Facebook rewarded video", placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onError: every load succeeds here, unlike Facebook's, which can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            throw new IllegalStateException("no ad loaded");
        }
        loaded = false;
        return content.play(context, new AdContent.Video() {
            public void started() {
                if (listener != null) listener.onLoggingImpression(RewardedVideoAd.this);
            }

            public void completed() {
                if (listener != null) listener.onRewardedVideoCompleted();
            }

            public void clicked() {
                if (listener != null) listener.onAdClicked(RewardedVideoAd.this);
            }

            public void closed(boolean completed) {
                if (listener != null) listener.onRewardedVideoClosed();
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
