/*
 * Stand-in for MoPub's rewarded videos (com.mopub.mobileads.MoPubRewardedVideos): a load gives a
 * stand-in video; shown, it rewards when watched to the end.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.AdContent;

public class MoPubRewardedVideos {
    private static Activity activity;
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void initializeRewardedVideo(Activity activity) {
        MoPubRewardedVideos.activity = activity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    /**
     * Always succeeds on the next main-loop turn; onRewardedVideoLoadFailure is never called here.
     */
    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded.add(adUnitId);
            if (listener != null) listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        new AdContent("MoPub rewarded video", adUnitId).play(activity, new AdContent.Video() {
            public void started() {
                if (listener != null) listener.onRewardedVideoStarted(adUnitId);
            }

            public void completed() {
                if (listener != null) listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }

            public void clicked() {
                if (listener != null) listener.onRewardedVideoClicked(adUnitId);
            }

            public void closed(boolean completed) {
                if (listener != null) listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
