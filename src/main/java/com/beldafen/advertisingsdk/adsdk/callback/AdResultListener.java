/*
 * Callbacks for one ad's outcome: load result with its AdSource, image completion, failure code,
 * and show, click, close and destroy events carrying the raw ad object.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;

public interface AdResultListener {
	void onAdShowed(Object ad);

	void onAdImageFinish(AdSource adSource);

    void onAdLoaded(boolean success, AdSource adSource);

	void onAdFail(int reason);

	void onAdClicked(Object ad);

	void onAdClosed(Object ad);

	void onAdDestroyed(Object ad);
}
