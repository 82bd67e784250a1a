/*
 * Wraps a Google NativeContentAd as type 37, reported by reportShown but not by reportClicked.
 * destroy raises the flag and then destroys any held ad.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * AdSource + NativeContentAd
 * */
public class NativeContentSource extends AdSource {

	public NativeContentSource() {
		type = 37;
	}

	public NativeContentAd getNativeContentAd() {
		if (adObj == null) {
			return null;
		}
		return (NativeContentAd) adObj;
	}


	@Override
	public Object getAdObj() {
		return getNativeContentAd();
	}

	@Override
	public void destroy() {
		super.destroy();
		NativeContentAd nativeContentAd = getNativeContentAd();
		if (nativeContentAd == null) {
			return;
		}
		nativeContentAd.destroy();
	}

}
