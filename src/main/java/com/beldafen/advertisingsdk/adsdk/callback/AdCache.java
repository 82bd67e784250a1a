/*
 * Contract for a store of AdCacheBean entries keyed by int position, implemented by AdListCache,
 * which defines the lookup and pruning order.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.loader.AdCacheBean;

import java.util.ArrayList;

public interface AdCache {
	void addAd(int position, AdCacheBean bean);

	AdCacheBean getAd(int position);

	AdCacheBean findAd(Object ad, int position);

	ArrayList<AdCacheBean> getAds(int position);

	void removeAds(int position);

	void removeInvalidAds(int position);

    AdCacheBean getUnusedAd(int position);
}
