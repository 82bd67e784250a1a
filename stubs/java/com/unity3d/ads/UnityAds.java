/*
 * Stand-in for Unity Ads (com.unity3d.ads.UnityAds, before Unity Ads 4): once initialized (answered on the
 * main thread) every placement is ready; a shown video finishes COMPLETED when watched to the end,
 * SKIPPED when closed before.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdContent;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean ready;

    /**
     * Always true here.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        initialized = true;
        // onUnityAdsReady is never called here, though the SDK calls it per ready placement.
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready) {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready");
            return;
        }
        new AdContent("Unity rewarded video", placementId).play(activity, new AdContent.Video() {
            public void started() {
                if (listener != null) listener.onUnityAdsStart(placementId);
            }

            public void completed() {
            }

            public void clicked() {
            }

            public void closed(boolean completed) {
                if (listener != null) listener.onUnityAdsFinish(placementId, completed ? FinishState.COMPLETED : FinishState.SKIPPED);
            }
        });
    }
}
