/*
 * Wraps a MoPubView as type 50, which both reportShown and reportClicked report. destroy detaches
 * the banner listener and then destroys the view. applyAutoRefresh passes the flag to the view and
 * logs it with the virtual id when debugging is on.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.util.AdLogger;
import com.mopub.mobileads.MoPubView;

/**
 * AdSource + MoPubView
 * */
public class MoPubBannerSource extends AdSource {

	/**
	 * Type 50, the only MoPub type that reportClicked reports.
	 */
	public MoPubBannerSource() {
		type = 50;
	}

	public MoPubView getMoPubView() {
		if (adObj == null) {
			return null;
		}
		return (MoPubView) adObj;
	}

	@Override
	public Object getAdObj() {
		return getMoPubView();
	}

	@Override
	public void destroy() {
		super.destroy();
		MoPubView moPubView = getMoPubView();
		if (moPubView == null) {
			return;
		}
		moPubView.setBannerAdListener(null);
		moPubView.destroy();
	}

	/**
	 * 设置Mopub是否开启自动刷新
	 * @param enabled
	 */
	@Override
	public void applyAutoRefresh(boolean enabled) {
		// With no view held, the call returns before logging or changing anything.
		MoPubView adView = getMoPubView();
		if (adView == null) {
			return;
		}

		if (AdModule.DEBUG) {
			AdLogger.log("AdSource", "设置是否开启刷新功能=setAutorefreshEnabled=" + enabled + "---id==" + virtualId);
		}

		adView.setAutorefreshEnabled(enabled);
	}

}
