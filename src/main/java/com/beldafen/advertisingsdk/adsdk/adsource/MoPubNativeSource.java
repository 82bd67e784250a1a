/*
 * Wraps a MoPub NativeAd as type 49. reportShown skips this type even though it is not an
 * interstitial. destroy detaches the event listener and then destroys the ad.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.mopub.nativeads.NativeAd;

/**
 * AdSource + NativeAd
 * */
public class MoPubNativeSource extends AdSource {

	public MoPubNativeSource() {
		type = 49;
	}

	public NativeAd getMoPubNativeAd() {
		if (adObj == null) {
			return null;
		}
		return (NativeAd) adObj;
	}


	@Override
	public Object getAdObj() {
		return getMoPubNativeAd();
	}

	@Override
	public void destroy() {
		super.destroy();
		NativeAd nativeAd = getMoPubNativeAd();
		if (nativeAd == null) {
			return;
		}
		nativeAd.setMoPubNativeEventListener(null);
		nativeAd.destroy();
	}

}
