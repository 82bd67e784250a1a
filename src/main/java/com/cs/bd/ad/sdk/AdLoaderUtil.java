/*
 * Loads AdMob banner and interstitial ads, but only when an A/B test draw passes and the test
 * manager supplies a non-empty ad unit id. On a pass, each method builds the ad view or
 * interstitial and attaches an AdListener that forwards events to the caller's interface. It then
 * builds a request from the SDK params and config and starts the load. On a miss, the caller gets
 * onAdFailedToLoad(-1) synchronously, before the method returns. The first load outcome is
 * reported at most once, while open and close events are forwarded every time.
 */
package com.cs.bd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.commerce.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mediation.a;

import java.util.Random;

/**
 * 用于加载admob广告
 */
/* package */class AdLoaderUtil {
    final static String TAG = "ADTest";

    /**
     * Base callback for both ad types; errorCode is either an AdMob code or -1 when this class
     * rejects or aborts the load itself.
     */
    interface IListener {
        void onAdFailedToLoad(int errorCode);
    }

    interface IBanner extends IListener {
        void onAdLoaded(AdView ad);

        void onAdClosed(AdView ad);

        void onAdOpened(AdView ad);
    }

    interface IInterstitial extends IListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdClosed(InterstitialAd ad);

        void onAdOpened(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);
    }


    /**
     * Draws a fresh value in [0,1) and passes when it is at or below the test frequency, so each
     * load is an independent trial. For example, with frequency 0.3, a draw of 0.25 passes and 0.7
     * fails. A frequency of 1 or more always passes.
     */
    private static boolean getTestResult(Context context) {
        double r = new Random().nextDouble();
        LogUtils.d(TAG,"r="+r);
        boolean result = r <= ABTestManager.getInstance(context).getFrequency();
        if (result) {
            LogUtils.d(TAG, "test Satisfy");
        } else {
            LogUtils.d(TAG, "test notSatisfy");
        }
        return result;
    }

    /**
     * 用于加载ADMOB的Banner广告
     */
    public static void loadBanner(
            final Context context, AdSdkParamsBuilder params,
            AdmobAdConfig config, final IBanner listener) {
        // Falls back to the standard banner size unless the config gives one.
        AdSize adSize = AdSize.BANNER;
        if (config != null && config.mBannerSize != null) {
            adSize = config.mBannerSize;
        }
        // Slot 0 holds the banner unit id; the interstitial uses slot 1.
        String reqId = ABTestManager.getInstance(context).getReqId(0);
        // The draw runs first, so it is logged even when the id turns out to be empty; either
        // failure leads to the same -1 callback.
        if (getTestResult(context) && !TextUtils.isEmpty(reqId)) {
            final AdView adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(reqId);
            adView.setAdListener(new AdListener() {
                // Lets only the first of onAdLoaded or onAdFailedToLoad reach the caller; any
                // later load result from the same view is dropped.
                private boolean mFinished = false;

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mFinished) {
                        return;
                    }
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdLoaded");
                    listener.onAdLoaded(adView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (mFinished) {
                        return;
                    }
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdFailedToLoad");
                    listener.onAdFailedToLoad(errorCode);
                }

                // Open and close events are not guarded by mFinished and are forwarded every time
                // they fire.
                @Override
                public void onAdClosed() {
                    LogUtils.d(TAG, "test onAdClosed");
                    listener.onAdClosed(adView);
                }

                @Override
                public void onAdOpened() {
                    LogUtils.d(TAG, "test onAdOpened");
                    listener.onAdOpened(adView);
                }
            });
            // The request is built only after the listener is attached, so no callback from this
            // load can be missed.
            AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(params, config);
            adView.loadAd(adRequestBuilder.build());
        } else {
            // Reported on the caller's thread before returning, so listeners must cope with a
            // callback during the call itself.
            listener.onAdFailedToLoad(-1);
        }
    }

    /**
     * 用于加载Admob的插页广告
     */
    public static void loadInterstitial(
            final Context context, AdSdkParamsBuilder params,
            AdmobAdConfig config, final IInterstitial listener) {
        // Reads the interstitial unit id from slot 1 of the test manager.
        String reqId = ABTestManager.getInstance(context).getReqId(1);
        if (getTestResult(context) && !TextUtils.isEmpty(reqId)) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(reqId);
            interstitialAd.setAdListener(new AdListener() {
                // Same one-shot rule as the banner listener: only the first load result is passed
                // on.
                boolean mFinished = false;

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mFinished) {
                        return;
                    }
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdLoaded");
                    listener.onAdLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (mFinished) {
                        return;
                    }
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdFailedToLoad");
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    LogUtils.d(TAG, "test onAdClosed");
                    listener.onAdClosed(interstitialAd);
                }

                @Override
                public void onAdOpened() {
                    LogUtils.d(TAG, "test onAdOpened");
                    listener.onAdOpened(interstitialAd);
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtils.d(TAG, "test onAdLeftApplication");
                    listener.onAdLeftApplication(interstitialAd);
                }
            });
            AdRequest.Builder adBuilder = AdmobAdConfig.getAdRequestBuilder(params, config);
            a.b(adBuilder);
            final AdRequest adRequest = adBuilder.build();
            //加载广告
            try {
                // Any Throwable from loadAd is caught and reported to the caller as failure code
                // -1.
                interstitialAd.loadAd(adRequest);
            } catch (Throwable t) {
                listener.onAdFailedToLoad(-1);
            }
        } else {
            // Reached when the draw fails or the id is empty; no ad object is created.
            listener.onAdFailedToLoad(-1);
        }
    }

}
