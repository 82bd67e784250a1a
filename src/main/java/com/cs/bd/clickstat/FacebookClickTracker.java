/*
 * Pairs a Facebook native ad click with the URL it opened and uploads both as a click statistic.
 * recordClick stores the ad's title, cover and icon URLs and sets a clicked flag, while
 * setClickUri stores the opened URI; both then call reportClick, which proceeds only once both
 * halves are present. reportClick copies the fields, clears the shared state, and on an async
 * thread resolves the redirect chain before calling ClickStatistic.uploadClick. The singleton
 * holds this state between the two calls.
 */
package com.cs.bd.clickstat;

import android.content.Context;
import android.net.Uri;

import com.cs.bd.ad.http.bean.ParamsBean;
import com.cs.bd.ad.url.AdRedirectUrlUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.facebook.ads.NativeAd;

public class FacebookClickTracker {
    public static FacebookClickTracker getInstance(Context context) {
        if (sInstance == null) { // 减少同(sInstance != null)时的同步开销
            synchronized (FacebookClickTracker.class) { // 防止同(sInstance == null)时多个线程对sInstance的重复实例化
                if (sInstance == null) { // 防止某一个线程成功对sInstance实例化后其他线程仍旧重复实例化
                    // The application context is kept because the singleton outlives any single
                    // caller.
                    sInstance = new FacebookClickTracker(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    private Context mContext;
    private Uri mClickUri;
    private String mIconUrl;
    private String mCoverImageUrl;
    private String mAdTitle;
    private boolean mClicked;
    private static FacebookClickTracker sInstance;

    private Runnable mResetTask;

    private FacebookClickTracker(Context context) {
        mContext = context;

        // A single Runnable instance is kept so that recordClick can cancel a pending reset by
        // identity before scheduling a new one.
        mResetTask = new Runnable() {
            @Override
            public void run() {
                mClickUri = null;
                mClicked = false;
                mAdTitle = null;
                mCoverImageUrl = null;
                mIconUrl = null;
            }
        };
    }

    private void reportClick() {
        LogUtils.i("info_statistic", "statisticClickIfCan");
        // If only one half of the pair has arrived, this returns and waits for the other call to
        // trigger the report.
        if (mClickUri == null || !mClicked) {
            return;
        }

        // Values are copied to locals before the reset, so the async task reports this click even
        // if later clicks overwrite the fields.
        final Uri clickUri = mClickUri;
        final String adTitle = mAdTitle;
        final String coverImageUrl = mCoverImageUrl;
        final String iconUrl = mIconUrl;

        // The reset means each click is reported once; a repeated setClickUri without a new
        // recordClick fails the check above.
        mResetTask.run();

        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // 统计302跳转之后的最终地址
                ParamsBean paramsBean = new ParamsBean();
                paramsBean.setUASwitcher(1);
                paramsBean.setFinalGpJump(0);
                paramsBean.setUAType(2);
                String finalUrl = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(mContext, paramsBean, "-1", "-1", "-1", clickUri.toString());
                try {
                    // facebook的中转地址把真实目标放在参数u里，需要再跳转一次
                    Uri uri = Uri.parse(finalUrl);
                    // A null host or an unparsable URL throws here, and the catch leaves finalUrl
                    // at the first resolved result.
                    if (uri.getHost().contains("facebook.com")) {
                        String targetUrl = uri.getQueryParameter("u");
                        if (targetUrl != null) {
                            LogUtils.i("info_statistic", "temp 302:" + targetUrl);
                            finalUrl = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(mContext, paramsBean, "-1", "-1", "-1", targetUrl);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                LogUtils.i("info_statistic", "302:" + finalUrl);
                // Both the original clicked URI and the resolved landing URL are uploaded.
                ClickStatistic.uploadClick(mContext, iconUrl, adTitle, coverImageUrl, clickUri.toString(), finalUrl);
            }
        });
    }

    /** The URL the recorded click opened: with it the click is reported. */
    public void setClickUri(Uri clickUri) {
        mClickUri = clickUri;
        reportClick();
    }

    public void recordClick(Object object) {
        LogUtils.i("info_statistic", "setHasClicked");
        if (object instanceof NativeAd) {
            NativeAd ad = (NativeAd) object;
            mAdTitle = ad.getAdTitle();
            // A missing image is stored as an empty string, not null.
            mCoverImageUrl = ad.getAdCoverImage() != null ? ad.getAdCoverImage().getUrl() : "";
            mIconUrl = ad.getAdIcon() != null ? ad.getAdIcon().getUrl() : "";
            mClicked = true;

            // If no report consumes this click, its state is cleared on the main thread after 3000
            // ms, so a later report cannot attach stale ad details. An earlier click's pending
            // reset is dropped first, so it cannot clear this click's state early.
            CustomThreadExecutorProxy.getInstance().cancel(mResetTask);
            CustomThreadExecutorProxy.getInstance().runOnMainThread(mResetTask, 3000L);
            reportClick();
        } else {
            // Objects that are not a NativeAd leave the stored state unchanged.
            LogUtils.i("info_statistic", "not fb native");
        }
    }
}
