/*
 * Stand-in for the in-house ad service's offline ad (com.cs.bd.ad.bean.AdInfoBean).
 */
package com.cs.bd.ad.bean;

public class AdInfoBean {
    private String name;
    private String icon;
    private String banner;
    private String remdMsg;
    private String bannerTitle;
    private String targetUrl;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getRemdMsg() {
        return remdMsg;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
