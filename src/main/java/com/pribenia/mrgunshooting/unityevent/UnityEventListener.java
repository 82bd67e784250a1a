/*
 * Callback contract between the Unity game and the Android host, covering game and round
 * lifecycle, ads, statistics, the subscription flow, banner visibility and toasts.
 */
package com.pribenia.mrgunshooting.unityevent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UnityEventListener {

    void onGameEntered();

    void onRoundStart();

    void onRoundOver();

    void showRoundOverInterstitialAd();

    void showRewardAd();

    void uploadStatistic(String tabCategory, String position, String entrance, String associatedObj);

    void prepareSubscribe(String optionCode);

    void onSubscribeState(String state);

    void onSubscribeItemClick(int position);

    void setBannerActive(boolean active);

    void querySubscribeState();

    void toast(String msg);

    /**
     * These equal the strings "true" and "false" produced by Boolean.toString.
     */
    String ACCEPT_SUBSCRIBE = Boolean.TRUE.toString();
    String DECLINE_SUBSCRIBE = Boolean.FALSE.toString();

    /**
     * SOURCE retention drops any use of the annotation at compile time, but its string constants
     * stay usable as plain fields, such as SubscribeState.SHOW.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SubscribeState {
        String EXIT = "exit";
        String SHOW = "show";
        String FINISH_VIDEO_SHOW = "finish_video_show";
        String BUY_CLICK = "buy_click";
    }


}
