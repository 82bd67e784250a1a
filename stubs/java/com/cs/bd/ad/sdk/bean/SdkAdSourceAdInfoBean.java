/*
 * Stand-in for the in-house ad service's list of network ads one load gave (com.cs.bd.ad.sdk.bean).
 */
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {
    private final List<SdkAdSourceAdWrapper> adViewList = new ArrayList<>();

    public void addAdViewList(String appKey, ArrayList<Object> ads) {
        for (Object ad : ads) {
            adViewList.add(new SdkAdSourceAdWrapper(appKey, ad));
        }
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
