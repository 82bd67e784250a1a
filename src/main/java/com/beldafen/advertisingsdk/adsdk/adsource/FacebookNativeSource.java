/*
 * Wraps a Facebook NativeAd as type 17. destroy unregisters the ad's view before destroying the
 * ad, and with no ad held it only raises the flag.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.facebook.ads.NativeAd;

/**
 * AdSource + FaceBook NativeAd
 * */
public class FacebookNativeSource extends AdSource {

	public FacebookNativeSource() {
		type = 17;
	}

	public NativeAd getFacebookNativeAd() {
		if (adObj == null) {
			return null;
		}
		return (NativeAd) adObj;
	}

	@Override
	public Object getAdObj() {
		return getFacebookNativeAd();
	}

	@Override
	public void destroy() {
		super.destroy();
		NativeAd nativeAd = getFacebookNativeAd();
		if (nativeAd == null) {
			return;
		}
		nativeAd.unregisterView();
		nativeAd.destroy();
	}
}
