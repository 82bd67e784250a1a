/*
 * Wraps a Facebook InterstitialAd as type 19, an interstitial type that reportShown stays silent
 * for. destroy detaches the listener before destroying the ad.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.facebook.ads.InterstitialAd;

/**
 * AdSource + FaceBook InterstitialAd
 * */
public class FacebookInterstitialSource extends AdSource {

	public FacebookInterstitialSource() {
		type = 19;
	}

	public InterstitialAd getFacebookInterstitial() {
		if (adObj == null) {
			return null;
		}
		return (InterstitialAd) adObj;
	}

	@Override
	public Object getAdObj() {
		return getFacebookInterstitial();
	}

	@Override
	public void destroy() {
		super.destroy();
		InterstitialAd interstitialAd = getFacebookInterstitial();
		if (interstitialAd == null) {
			return;
		}
		interstitialAd.setAdListener(null);
		interstitialAd.destroy();
	}
	
	/**
	 * Returns false only when no ad is held. Otherwise it calls show and returns true, without
	 * checking here whether the ad has loaded.
	 */
	@Override
	public boolean show() {
		InterstitialAd interstitialAd = getFacebookInterstitial();
		if (interstitialAd == null) {
			return false;
		}
		interstitialAd.show();
		return true;
	}

}
