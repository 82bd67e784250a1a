/*
 * Stand-in for the in-house ad service's load request (com.cs.bd.ad.params.AdSdkParamsBuilder). It keeps
 * what the stand-in service reads; the channel, user, tab, days, filter and network options are not read.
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
    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public final AdSdkManager.IAdControlInterceptor mAdControlInterceptor;
    public final AdSet mSupportAdTypeArray;
    public final OuterAdLoader mOuterAdLoader;

    private AdSdkParamsBuilder(Builder b) {
        mContext = b.context;
        mVirtualModuleId = b.virtualModuleId;
        mLoadAdvertDataListener = b.listener;
        mAdControlInterceptor = b.interceptor;
        mSupportAdTypeArray = b.supportAdTypeArray;
        mOuterAdLoader = b.outerAdLoader;
    }

    public static class Builder {
        private final Context context;
        private final int virtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;
        private AdSet supportAdTypeArray;
        private OuterAdLoader outerAdLoader;

        public Builder(Context context, int virtualModuleId, String buyChannel, Integer userType, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.virtualModuleId = virtualModuleId;
            this.listener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder filterAdSourceArray(AdSet set) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet set) {
            supportAdTypeArray = set;
            return this;
        }

        public Builder facebookAdConfig(FacebookAdConfig config) {
            return this;
        }

        public Builder admobAdConfig(AdmobAdConfig config) {
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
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
