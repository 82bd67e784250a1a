/*
 * Wraps a Google InterstitialAd as type 35, an interstitial type that reportShown skips.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.google.android.gms.ads.InterstitialAd;

/**
 * AdSource + InterstitialAd
 * */
public class InterstitialSource extends AdSource {

	public InterstitialSource() {
		type = 35;
	}

	public InterstitialAd getInterstitialAd() {
		if (adObj == null) {
			return null;
		}
		return (InterstitialAd) adObj;
	}


	@Override
	public Object getAdObj() {
		return getInterstitialAd();
	}

	@Override
	public void destroy() {
		super.destroy();
		InterstitialAd interstitialAd = getInterstitialAd();
		if (interstitialAd == null) {
			return;
		}
		// Only the listener is detached; no destroy call is made on the ad object.
		interstitialAd.setAdListener(null);
	}
	
	/**
	 * Returns false without an ad. Otherwise it calls show and returns true whatever the ad's load
	 * state.
	 */
	@Override
	public boolean show() {
		InterstitialAd interstitialAd = getInterstitialAd();
		if (interstitialAd == null) {
			return false;
		}
		interstitialAd.show();
		return true;
	}

}
