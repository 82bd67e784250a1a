/*
 * Stand-in for the in-house ad service's facade (com.cs.bd.ad.AdSdkApi). Its module config, the ad sources
 * of each virtual module id in order with their unit ids, is the file stubs/data/ad-modules.json. A load
 * tries the module's sources in turn: through the caller's OuterAdLoader when one is set (the source type
 * and unit id set on it, its time-out kept), or else with a stand-in network ad (stubs: Facebook, AdMob,
 * MoPub, AppLovin) of the first kind asked (AdSet) from that source. The answer comes on the main thread
 * through ILoadAdvertDataListener, and so do the stand-in ad's shown, clicked and closed events.
 * Show and click statistics go to "/adstat" on the stand-in server (the setting server.address); a click on
 * a Facebook native ad and the link it opened also go to the SDK's FacebookClickTracker.
 */
package com.cs.bd.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.clickstat.FacebookClickTracker;
import com.google.android.gms.internal.ads.zzqn;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;

import standin.AdContent;
import standin.StandInAd;
import standin.StandInServer;

public class AdSdkApi {
    public static final int FAIL_NO_MODULE_CONFIG = 17;
    public static final int FAIL_NO_AD = 18;
    public static final int FAIL_TIMEOUT = 20;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static String sStatUserId;
    private static ClientParams sClientParams;

    public static void initSDK(Context context, String packageName, String statUserId, String googleAdId,
                               String dataChannel, ClientParams params) {
        sContext = context.getApplicationContext();
        AdContent.track(sContext);
        sStatUserId = statUserId;
        sClientParams = params;
    }

    public static void setClientParams(Context context, ClientParams params) {
        sClientParams = params;
    }

    /** Calendar days since the first launch, the first day being 1. */
    public static int calculateCDays(Context context, long firstLaunch) {
        if (firstLaunch <= 0) {
            return 1;
        }
        long days = Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(firstLaunch)) / (24 * 3600 * 1000d));
        return (int) Math.max(days, 0) + 1;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                new Load(params).next();
            }
        });
    }

    public static void showAdvert(Context context, AdInfoBean adInfo, String tab, String remark) {
        report("show|offline|" + tab + "|" + remark + "|" + adInfo.getName());
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        report("show|" + item.getAdvDataSource() + "|" + tab + "|" + item.getStatistics105Remark());
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        report("click|" + item.getAdvDataSource() + "|" + tab + "|" + item.getStatistics105Remark());
    }

    /** Records the click on an offline ad and opens its target. */
    public static void clickAdvertWithToast(Context context, AdInfoBean adInfo, String tab, String remark,
                                            boolean showToast, boolean isDownload) {
        report("click|offline|" + tab + "|" + remark + "|" + adInfo.getName());
        if (adInfo.getTargetUrl() != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getTargetUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static void report(String line) {
        StandInServer.post("/adstat", line + "|" + sStatUserId + "|" + (sClientParams == null ? null : sClientParams.getBuyChannel()));
    }

    /** One load: the module's sources are tried in order until one gives an ad. */
    private static final class Load {
        private final AdSdkParamsBuilder params;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private final JSONArray sources;
        private int index;
        private int lastCode;

        Load(AdSdkParamsBuilder params) {
            this.params = params;
            this.listener = params.mLoadAdvertDataListener;
            this.sources = moduleSources(params.mVirtualModuleId);
            this.lastCode = sources == null ? FAIL_NO_MODULE_CONFIG : FAIL_NO_AD;
        }

        void next() {
            if (sources == null || index >= sources.length()) {
                listener.onAdFail(lastCode);
                return;
            }
            JSONObject source = sources.optJSONObject(index++);
            final BaseModuleDataItemBean item = new BaseModuleDataItemBean(source.optInt("source"), source.optString("id"));
            if (params.mAdControlInterceptor != null && !params.mAdControlInterceptor.isLoadAd(item)) {
                next();
                return;
            }
            OuterAdLoader outer = params.mOuterAdLoader;
            if (outer != null) {
                loadOuter(outer, item);
                return;
            }
            Object ad = createAd(item);
            if (ad == null) {
                next();
                return;
            }
            ArrayList<Object> ads = new ArrayList<>();
            ads.add(ad);
            SdkAdSourceAdInfoBean bean = new SdkAdSourceAdInfoBean();
            bean.addAdViewList(item.getStatistics105Remark(), ads);
            deliver(item, bean);
        }

        private void loadOuter(OuterAdLoader outer, final BaseModuleDataItemBean item) {
            outer.setAdSourceType(item.getAdvDataSource());
            outer.setAdRequestId(item.getStatistics105Remark());
            final boolean[] answered = {false};
            final Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    answered[0] = true;
                    lastCode = FAIL_TIMEOUT;
                    next();
                }
            };
            MAIN.postDelayed(timeout, outer.getTimeOut());
            outer.loadAd(new OuterAdLoader.OuterSdkAdSourceListener() {
                @Override
                public void onFinish(final SdkAdSourceAdInfoBean bean) {
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            deliver(item, bean);
                        }
                    });
                }

                @Override
                public void onException(final int statusCode) {
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            lastCode = statusCode;
                            next();
                        }
                    });
                }

                private void answer(final Runnable then) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!answered[0]) {
                                answered[0] = true;
                                MAIN.removeCallbacks(timeout);
                                then.run();
                            }
                        }
                    });
                }
            });
        }

        /** A stand-in ad of the first kind asked from this source, or null when none is asked. */
        private Object createAd(BaseModuleDataItemBean item) {
            AdSet support = params.mSupportAdTypeArray;
            if (support == null) {
                return null;
            }
            Context context = params.mContext;
            String id = item.getStatistics105Remark();
            for (AdSet.AdType kind : support.getAdTypes()) {
                if (kind.mAdvDataSource != item.getAdvDataSource()) {
                    continue;
                }
                int type = kind.mOnlineAdvType;
                switch (kind.mAdvDataSource) {
                    case 2:
                    case 11:
                        if (type == 3) return new com.facebook.ads.NativeAd(context, id);
                        if (type == 1 || type == 5) return new com.facebook.ads.AdView(context, id);
                        return new com.facebook.ads.InterstitialAd(context, id);
                    case 8:
                        if (type == 3) return new zzqn(id);
                        if (type == 2) {
                            com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
                            interstitial.setAdUnitId(id);
                            return interstitial;
                        }
                        com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(context);
                        banner.setAdUnitId(id);
                        return banner;
                    case 39:
                        if (type == 3) return new com.mopub.nativeads.NativeAd(id);
                        if (type == 2) return new MoPubInterstitial(context, id);
                        return new MoPubView(context, id);
                    case 20:
                        return new AppLovinInterstitialAd(context, id);
                    default:
                        return null;
                }
            }
            return null;
        }

        private void deliver(BaseModuleDataItemBean item, SdkAdSourceAdInfoBean bean) {
            for (SdkAdSourceAdWrapper wrapper : bean.getAdViewList()) {
                final Object ad = wrapper.getAdObject();
                if (ad instanceof StandInAd) {
                    ((StandInAd) ad).standIn().setEvents(new AdContent.Events() {
                        @Override
                        public void shown() {
                            listener.onAdShowed(ad);
                        }

                        @Override
                        public void clicked() {
                            listener.onAdClicked(ad);
                            if (ad instanceof com.facebook.ads.NativeAd) {
                                // A Facebook native click and the link it opened go to the click tracker.
                                FacebookClickTracker tracker = FacebookClickTracker.getInstance(params.mContext);
                                tracker.recordClick(ad);
                                tracker.setClickUri(Uri.parse(((StandInAd) ad).standIn().clickUrl));
                            }
                        }

                        @Override
                        public void closed() {
                            listener.onAdClosed(ad);
                        }
                    });
                }
            }
            listener.onAdInfoFinish(false, new AdModuleInfoBean(params.mVirtualModuleId, 2, bean, item, null));
        }
    }

    private static JSONArray moduleSources(int virtualModuleId) {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/data/ad-modules.json")), StandardCharsets.UTF_8);
            return new JSONObject(json).optJSONArray(String.valueOf(virtualModuleId));
        } catch (Exception e) {
            return null;
        }
    }
}
