package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + AppLovinSource (com.applovin.adview.d适配)
 * */
public class AppLovinSource extends AdSource {

	/**
	 * Type 99, counted as interstitial. reportShown never fires for it.
	 */
	public AppLovinSource() {
		type = 99;
	}

	public com.applovin.adview.d getAppLovinAd() {
		if (adObj == null) {
			return null;
		}
		return (com.applovin.adview.d) adObj;
	}

	@Override
	public Object getAdObj() {
		return getAppLovinAd();
	}

	/**
	 * The casts on null pick each of the four overloads of a, so every one of those slots is set
	 * to null.
	 */
	@Override
	public void destroy() {
		super.destroy();
		com.applovin.adview.d interstitialAd = getAppLovinAd();
		if (interstitialAd == null) {
			return;
		}
		interstitialAd.a((com.applovin.b.d) null);
		interstitialAd.a((com.applovin.b.c) null);
		interstitialAd.a((com.applovin.b.j) null);
		interstitialAd.a((com.applovin.b.b) null);
	}

	/**
	 * Returns false without an ad. Otherwise it calls a() on the held object and reports true.
	 */
	@Override
	public boolean show() {
		com.applovin.adview.d appLovinInterstitialAdDialog = getAppLovinAd();
		if (appLovinInterstitialAdDialog == null) {
			return false;
		}
		appLovinInterstitialAdDialog.a();
		return true;
	}

}
