/*
 * Stand-in for the in-house ad service's load request (com.cs.bd.ad.params.AdSdkParamsBuilder).
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.FacebookAdConfig;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {
    public final Context mContext;
    public final int mVirtualModuleId;
    public final String mBuyChannel;
    public final Integer mUserType;
    public final String mTabCategory;
    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public final AdSdkManager.IAdControlInterceptor mAdControlInterceptor;
    public final int mCdays;
    public final AdSet mFilterAdSourceArray;
    public final AdSet mSupportAdTypeArray;
    public final FacebookAdConfig mFacebookAdConfig;
    public final AdmobAdConfig mAdmobAdConfig;
    public final MoPubAdConfig mMoPubAdConfig;
    public final OuterAdLoader mOuterAdLoader;

    private AdSdkParamsBuilder(Builder b) {
        mContext = b.context;
        mVirtualModuleId = b.virtualModuleId;
        mBuyChannel = b.buyChannel;
        mUserType = b.userType;
        mTabCategory = b.tabCategory;
        mLoadAdvertDataListener = b.listener;
        mAdControlInterceptor = b.interceptor;
        mCdays = b.cdays;
        mFilterAdSourceArray = b.filterAdSourceArray;
        mSupportAdTypeArray = b.supportAdTypeArray;
        mFacebookAdConfig = b.facebookAdConfig;
        mAdmobAdConfig = b.admobAdConfig;
        mMoPubAdConfig = b.moPubAdConfig;
        mOuterAdLoader = b.outerAdLoader;
    }

    public static class Builder {
        private final Context context;
        private final int virtualModuleId;
        private final String buyChannel;
        private final Integer userType;
        private final String tabCategory;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;
        private int cdays;
        private AdSet filterAdSourceArray;
        private AdSet supportAdTypeArray;
        private FacebookAdConfig facebookAdConfig;
        private AdmobAdConfig admobAdConfig;
        private MoPubAdConfig moPubAdConfig;
        private OuterAdLoader outerAdLoader;

        public Builder(Context context, int virtualModuleId, String buyChannel, Integer userType, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.buyChannel = buyChannel;
            this.userType = userType;
            this.tabCategory = tabCategory;
            this.listener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder cdays(int cdays) {
            this.cdays = cdays;
            return this;
        }

        public Builder filterAdSourceArray(AdSet set) {
            filterAdSourceArray = set;
            return this;
        }

        public Builder supportAdTypeArray(AdSet set) {
            supportAdTypeArray = set;
            return this;
        }

        public Builder facebookAdConfig(FacebookAdConfig config) {
            facebookAdConfig = config;
            return this;
        }

        public Builder admobAdConfig(AdmobAdConfig config) {
            admobAdConfig = config;
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            moPubAdConfig = config;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader loader) {
            outerAdLoader = loader;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
