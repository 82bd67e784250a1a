package com.cs.bd.subscribe.client.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅界面的数据: 场景配置加上它的资源(标题, 文案, 订阅项)
 */
public class SubscribeData {
    /**
     * Fields that are never set keep Java defaults: false, 0 or null.
     */
    private boolean localData;
    /**
     * The value is 0 when the config gives no position.
     */
    private int closeButtonPosition;
    private int defaultSelectPrice;
    private int defaultButtonEffect;
    private boolean ifHijackHomeKey;
    private boolean ifHijackReturnKey;
    private int hijackReturnKey;
    private int userProperty;
    private String title;
    private String subTitle;
    private String banner;
    private String description;
    private String buttonConfirmText;
    private String moreText;
    private String videoUrl;
    private String videoFilePath;
    /**
     * The list starts empty, so getSubscribeItems returns null only after setSubscribeItems(null).
     */
    private List<SubscribeItem> subscribeItems = new ArrayList<>();

    public void setLocalData(boolean localData) {
        this.localData = localData;
    }

    public int getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(int closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    public void setDefaultSelectPrice(int defaultSelectPrice) {
        this.defaultSelectPrice = defaultSelectPrice;
    }

    public void setDefaultButtonEffect(int defaultButtonEffect) {
        this.defaultButtonEffect = defaultButtonEffect;
    }

    public void setIfHijackHomeKey(boolean ifHijackHomeKey) {
        this.ifHijackHomeKey = ifHijackHomeKey;
    }

    public void setIfHijackReturnKey(boolean ifHijackReturnKey) {
        this.ifHijackReturnKey = ifHijackReturnKey;
    }

    public void setHijackReturnKey(int hijackReturnKey) {
        this.hijackReturnKey = hijackReturnKey;
    }

    public void setUserProperty(int userProperty) {
        this.userProperty = userProperty;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonConfirmText(String buttonConfirmText) {
        this.buttonConfirmText = buttonConfirmText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    /**
     * This returns the list itself, not a copy. A caller's changes show up here.
     */
    public List<SubscribeItem> getSubscribeItems() {
        return subscribeItems;
    }

    /**
     * This keeps the given list itself, and stores null as given.
     */
    public void setSubscribeItems(List<SubscribeItem> subscribeItems) {
        this.subscribeItems = subscribeItems;
    }

    /**
     * 一个订阅项(价格档)
     */
    public static class SubscribeItem {
        private String itemTitle;
        private String itemSubTitle;
        private String label;
        private String subscribeId;
        /**
         * priceId and serviceType are 0 until set. The string fields are null until set.
         */
        private int priceId;
        private int serviceType;
        private String skuType;

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemSubTitle() {
            return itemSubTitle;
        }

        public void setItemSubTitle(String itemSubTitle) {
            this.itemSubTitle = itemSubTitle;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getSubscribeId() {
            return subscribeId;
        }

        public void setSubscribeId(String subscribeId) {
            this.subscribeId = subscribeId;
        }

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public String getSkuType() {
            return skuType;
        }

        public void setSkuType(String skuType) {
            this.skuType = skuType;
        }
    }
}
