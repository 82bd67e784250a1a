/*
 * Wraps a MoPubInterstitial as type 51, an interstitial type that reportShown skips. destroy
 * detaches the interstitial listener before destroying the ad.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * AdSource + MoPubInterstitial
 * */
public class MoPubInterstitialSource extends AdSource {

	public MoPubInterstitialSource() {
		type = 51;
	}

	public MoPubInterstitial getMoPubInterstitial() {
		if (adObj == null) {
			return null;
		}
		return (MoPubInterstitial) adObj;
	}


	@Override
	public Object getAdObj() {
		return getMoPubInterstitial();
	}

	@Override
	public void destroy() {
		super.destroy();
		MoPubInterstitial moPubInterstitial = getMoPubInterstitial();
		if (moPubInterstitial == null) {
			return;
		}
		moPubInterstitial.setInterstitialAdListener(null);
		moPubInterstitial.destroy();
	}
	
	/**
	 * Returns false without an ad. Otherwise it calls show and returns true, without checking
	 * readiness here.
	 */
	@Override
	public boolean show() {
		MoPubInterstitial moPubInterstitial = getMoPubInterstitial();
		if (moPubInterstitial == null) {
			return false;
		}
		moPubInterstitial.show();
		return true;
	}

}
