/*
 * Stand-in for the in-house ad service's holder of one loaded network ad (com.cs.bd.ad.sdk.bean).
 */
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private final String appKey;
    private final Object adObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        this.appKey = appKey;
        this.adObject = adObject;
    }

    public String getAppKey() {
        return appKey;
    }

    public Object getAdObject() {
        return adObject;
    }
}
