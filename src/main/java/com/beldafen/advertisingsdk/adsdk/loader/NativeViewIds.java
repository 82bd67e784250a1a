package com.beldafen.advertisingsdk.adsdk.loader;

/**
 * <br> Description: 获取注入 MoPub List 广告的布局信息
 */
public class NativeViewIds {
    /**
     * This layout id is required.
     */
    int layoutId;

    /*
     * Each of these IDs are optional TextViews.
     */
    int titleId;
    /**
     * Resource ids passed to the MoPub ViewBinder; 0 when not set.
     */
    int textId;
    int callToActionId;

    /*
     * Each of these IDs are optional ImageViews.
     */
    int mainImageId;
    /**
     * Optional image ids, bound the same way as the text ids.
     */
    int iconImageId;
    int privacyIconImageId;


}
