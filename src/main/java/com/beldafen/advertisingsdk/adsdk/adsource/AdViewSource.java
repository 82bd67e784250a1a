/*
 * Wraps a Google AdView as type 34; destroy raises the flag and then destroys the view when one is
 * held.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.google.android.gms.ads.AdView;

/**
 * AdSource + AdView
 * */
public class AdViewSource extends AdSource {
	
	public AdViewSource() {
		type = 34;
	}

	public AdView getAdView() {
		if (adObj == null) {
			return null;
		}
		return (AdView) adObj;
	}

	@Override
	public Object getAdObj() {
		return getAdView();
	}

	@Override
	public void destroy() {
		super.destroy();
		AdView adView = getAdView();
		if (adView == null) {
			return;
		}
		adView.destroy();
	}

}
