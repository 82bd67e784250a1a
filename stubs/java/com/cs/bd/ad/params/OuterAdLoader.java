/*
 * Stand-in for the in-house ad service's caller-supplied loader (com.cs.bd.ad.params.OuterAdLoader): the
 * service sets the ad source and its request id from the module's config, then asks it to load.
 */
package com.cs.bd.ad.params;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public abstract class OuterAdLoader {

    public interface OuterSdkAdSourceListener {
        void onFinish(SdkAdSourceAdInfoBean bean);

        void onException(int statusCode);
    }

    private int adSourceType;
    private String adRequestId;

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    public int getAdSourceType() {
        return adSourceType;
    }

    public void setAdSourceType(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    /** How long the service waits for an answer, in ms. */
    public long getTimeOut() {
        return 30000L;
    }
}
