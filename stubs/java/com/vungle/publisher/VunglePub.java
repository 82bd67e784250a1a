/*
 * Stand-in for Vungle's SDK (com.vungle.publisher.VunglePub, SDK 5): a load makes a stand-in video
 * available; played to the end it is a successful view.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdContent;

public class VunglePub {
    private static VunglePub instance;
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> playable = new HashSet<>();
    private Context context;

    public static synchronized VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    /** The last argument, an init listener, is not used here. */
    public void init(Context context, String appId, String[] placements, Object initListener) {
        this.context = context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void addEventListeners(VungleAdEventListener... added) {
        for (VungleAdEventListener listener : added) {
            listeners.add(listener);
        }
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void loadAd(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            playable.add(placementId);
            for (VungleAdEventListener listener : listeners) listener.onAdAvailabilityUpdate(placementId, true);
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    /**
     * The play options are ignored here, unlike the SDK, which applies them; with no activity in
     * front this stub cannot play, while the SDK plays in an activity of its own.
     */
    public void playAd(final String placementId, AdConfig config) {
        if (!playable.remove(placementId)) {
            for (VungleAdEventListener listener : listeners) listener.onUnableToPlayAd(placementId, "not available");
            return;
        }
        final boolean[] clicked = {false};
        boolean played = new AdContent("Vungle rewarded video", placementId).play(context, new AdContent.Video() {
            public void started() {
                for (VungleAdEventListener listener : listeners) listener.onAdStart(placementId);
            }

            public void completed() {
            }

            public void clicked() {
                clicked[0] = true;
            }

            public void closed(boolean completed) {
                for (VungleAdEventListener listener : listeners) listener.onAdEnd(placementId, completed, clicked[0]);
            }
        });
        if (!played) {
            for (VungleAdEventListener listener : listeners) listener.onUnableToPlayAd(placementId, "no activity");
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
