package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;

/**
 * Receives request outcomes and ad readiness for one position.
 */
public interface AdResultListener {
	void onResult(Object object);

	void onAdReady(AdSource adSource);

    void onAdChecked(boolean isValid, AdSource adSource);

	void setPosition(int position);

	void onSuccess(Object output);

	void onFailure(Object output);

	void onCancel(Object content);
}
