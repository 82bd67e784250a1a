/*
 * Stand-in for the in-house ad service's callback interfaces (com.cs.bd.ad.manager.AdSdkManager).
 */
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public class AdSdkManager {

    /** What a load tells its caller: the ad (or its images) ready, a failure code, and the ad's events. */
    public interface ILoadAdvertDataListener {
        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdInfoFinish(boolean isCache, AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object adViewObj);

        void onAdClicked(Object adViewObj);

        void onAdClosed(Object adViewObj);
    }

    /** Asked before each ad source is loaded; false skips it. */
    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean);
    }
}
