package com.beldafen.advertisingsdk.adsdk.adsource;

import com.applovin.adview.AppLovinInterstitialAdDialog;

/**
 * AdSource + AppLovinSource (AppLovinInterstitialAdDialog适配)
 * */
public class AppLovinSource extends AdSource {

	/**
	 * Type 99, counted as interstitial. reportShown never fires for it.
	 */
	public AppLovinSource() {
		type = 99;
	}

	public AppLovinInterstitialAdDialog getAppLovinAd() {
		if (adObj == null) {
			return null;
		}
		return (AppLovinInterstitialAdDialog) adObj;
	}

	@Override
	public Object getAdObj() {
		return getAppLovinAd();
	}

	/**
	 * All four listener slots of the dialog are set to null.
	 */
	@Override
	public void destroy() {
		super.destroy();
		AppLovinInterstitialAdDialog interstitialAd = getAppLovinAd();
		if (interstitialAd == null) {
			return;
		}
		interstitialAd.setAdLoadListener(null);
		interstitialAd.setAdDisplayListener(null);
		interstitialAd.setAdVideoPlaybackListener(null);
		interstitialAd.setAdClickListener(null);
	}

	/**
	 * Returns false without an ad. Otherwise it calls show() on the held object and reports true.
	 */
	@Override
	public boolean show() {
		AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = getAppLovinAd();
		if (appLovinInterstitialAdDialog == null) {
			return false;
		}
		appLovinInterstitialAdDialog.show();
		return true;
	}

}
