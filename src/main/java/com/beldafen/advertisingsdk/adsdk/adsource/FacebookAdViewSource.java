/*
 * Wraps a Facebook AdView as type 18, which reportShown reports and reportClicked does not.
 * destroy detaches the ad listener before destroying the view.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.facebook.ads.AdView;

/**
 * AdSource + FaceBook AdView
 * */
public class FacebookAdViewSource extends AdSource {

	public FacebookAdViewSource() {
		type = 18;
	}

	public AdView getFacebookAdView() {
		if (adObj == null) {
			return null;
		}
		return (AdView) adObj;
	}

	@Override
	public Object getAdObj() {
		return getFacebookAdView();
	}

	@Override
	public void destroy() {
		super.destroy();
		AdView facebookAdView = getFacebookAdView();
		if (facebookAdView == null) {
			return;
		}
		facebookAdView.setAdListener(null);
		facebookAdView.destroy();
	}

}
