/*
 * Wraps a Google NativeAppInstallAd as type 36, which reportShown reports and reportClicked does
 * not. destroy raises the flag and then destroys the ad when one is held.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * AdSource + NativeAppInstallAd
 * */
public class NativeAppInstallSource extends AdSource {

	public NativeAppInstallSource() {
		type = 36;
	}

	public NativeAppInstallAd getNativeAppInstallAd() {
		if (adObj == null) {
			return null;
		}
		return (NativeAppInstallAd) adObj;
	}


	@Override
	public Object getAdObj() {
		return getNativeAppInstallAd();
	}

	@Override
	public void destroy() {
		super.destroy();
		NativeAppInstallAd nativeAppInstallAd = getNativeAppInstallAd();
		if (nativeAppInstallAd == null) {
			return;
		}
		nativeAppInstallAd.destroy();
	}

}
