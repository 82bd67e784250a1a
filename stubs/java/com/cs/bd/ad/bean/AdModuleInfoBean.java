/*
 * Stand-in for the in-house ad service's load result (com.cs.bd.ad.bean.AdModuleInfoBean): ad type 2 holds
 * network ads, any other offline ads.
 */
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
    private final int virtualModuleId;
    private final int adType;
    private final SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean;
    private final BaseModuleDataItemBean moduleDataItemBean;
    private final List<AdInfoBean> adInfoList;

    public AdModuleInfoBean(int virtualModuleId, int adType, SdkAdSourceAdInfoBean sdkBean,
                            BaseModuleDataItemBean moduleDataItemBean, List<AdInfoBean> adInfoList) {
        this.virtualModuleId = virtualModuleId;
        this.adType = adType;
        this.sdkAdSourceAdInfoBean = sdkBean;
        this.moduleDataItemBean = moduleDataItemBean;
        this.adInfoList = adInfoList;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public int getAdType() {
        return adType;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAdSourceAdInfoBean;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return moduleDataItemBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return adInfoList;
    }
}
