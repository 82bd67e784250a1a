/*
 * Keeps ads per placement position as insertion-ordered lists of AdCacheBean, implementing
 * AdCache. addAd appends to a list. getAd, findAd and getUnusedAd each scan a list front to back
 * and return the first match. removeInvalidAds and removeAds prune lists and call destroy on the
 * non-null beans they drop. A position's list is created by its first addAd and stays mapped even
 * when pruning empties it; only removeAds takes it out. Expiry durations per ad type are filled
 * once at class load from AdWrapperRegistry's type groups and read through the static
 * getExpireDuration.
 */
package com.beldafen.advertisingsdk.adsdk.cache;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.callback.AdCache;
import com.beldafen.advertisingsdk.adsdk.loader.AdCacheBean;
import com.beldafen.advertisingsdk.util.AdLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Per-position ad lists plus static expiry durations keyed by ad type; not synchronized.
 */
public class AdListCache implements AdCache {
	/**
	 * Maps each position to the list of beans added for it, in insertion order. The key is created
	 * by the first addAd for that position and deleted only by removeAds.
	 */
	private HashMap<Integer, ArrayList<AdCacheBean>> adListsByPosition;

	/**
	 * Expiry in milliseconds per ad type: 2 * 3600 * 1000 = 7,200,000 (2 hours) for Facebook and
	 * AdMob, 86,400,000 (24 hours) for the rest.
	 */
	private static HashMap<Integer, Long> expireDurations = new HashMap<>();

	static {
		putExpireDurations(AdWrapperRegistry.facebookTypes, 2 * 3600 * 1000L);
		putExpireDurations(AdWrapperRegistry.admobTypes, 2 * 3600 * 1000L);
		putExpireDurations(AdWrapperRegistry.mopubTypes, 24 * 3600 * 1000L);
		putExpireDurations(AdWrapperRegistry.adInfoTypes, 24 * 3600 * 1000L);
		putExpireDurations(AdWrapperRegistry.appLovinTypes, 24 * 3600 * 1000L);
		putExpireDurations(AdWrapperRegistry.vungleTypes, 24 * 3600 * 1000L);
		// Type 81 is listed in no group array, so it gets its duration here.
		expireDurations.put(81, 24 * 3600 * 1000L);
	}

	/**
	 * A later put overwrites an earlier one, so if a type appeared in two groups it would keep the
	 * duration of the group called last in the static block.
	 */
	private static void putExpireDurations(Integer[] types, long val) {
		for (int i = 0; i < types.length; i ++) {
			expireDurations.put(types[i], val);
		}
	}

	public AdListCache() {
		adListsByPosition = new HashMap<>();
	}

	@Override
	public void addAd(int position, AdCacheBean bean) {
		ArrayList<AdCacheBean> adList = adListsByPosition.get(position);
		if (adList == null) {
			adList = new ArrayList<>();
			adListsByPosition.put(position, adList);
		}
		// Duplicates are allowed: a bean added twice appears twice and is scanned twice.
		adList.add(bean);
	}

	@Override
	public AdCacheBean getAd(int position) {
		// Returns the first non-null bean whose isValid() is true, skipping invalid beans without
		// removing them. For example, [invalid A, valid B, valid C] yields B, and a missing or
		// empty list yields null.
		AdCacheBean result = null;
		ArrayList<AdCacheBean> adList = adListsByPosition.get(position);
		if (adList != null && !adList.isEmpty()) {
			for (AdCacheBean adCacheBean : adList) {
				if (adCacheBean != null && adCacheBean.isValid()) {
					result = adCacheBean;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<AdCacheBean> getAds(int position) {
		// Returns the cache's own list, not a copy, so a caller's changes alter the cache. Returns
		// null when nothing was ever added at the position.
		return adListsByPosition.get(position);
	}

	@Override
	public void removeAds(int position) {
		// Removes the position's list, then calls destroy on each bean while emptying it.
		ArrayList<AdCacheBean> remove = adListsByPosition.remove(position);
		if (remove != null && !remove.isEmpty()) {
			Iterator<AdCacheBean> iterator = remove.iterator();
			while (iterator.hasNext()) {
				AdCacheBean bean = iterator.next();
				if (bean != null) {
					bean.destroy();
				}
				// Emptying the detached list means a caller still holding it from getAds sees it
				// empty rather than full of destroyed beans.
				iterator.remove();
			}
		}
	}

	@Override
	public void removeInvalidAds(int position) {
		// Prunes from the front only. For example, [invalid A, null, valid B, invalid C] destroys
		// and drops A, drops the null, stops at B and leaves [B, invalid C].
		ArrayList<AdCacheBean> adList = adListsByPosition.get(position);
		if (adList != null && !adList.isEmpty()) {
			Iterator<AdCacheBean> iterator = adList.iterator();
			while (iterator.hasNext()) {
				AdCacheBean adCacheBean = iterator.next();
				if (adCacheBean != null) {
					if (!adCacheBean.isValid()) {
						adCacheBean.destroy();
					} else {
						// stop at the first valid ad
						return;
					}
				}
				// Reached for invalid beans and for null entries alike, so nulls are removed
				// without a destroy call.
				iterator.remove();
				if (AdModule.DEBUG) {
					AdLogger.log("AdModule", String.format("[position:%d] removeInvalid--%s", position, adCacheBean.toString()));
				}
			}
		}
	}

	@Override
	public AdCacheBean findAd(Object ad, int position) {
		ArrayList<AdCacheBean> adList = adListsByPosition.get(position);
		if (adList != null && !adList.isEmpty()) {
			for (AdCacheBean cacheBean : adList) {
				if (cacheBean != null) {
					AdSource wrapper = cacheBean.getAdObject();
					// Matches by equals() on the wrapped ad object and returns the first bean
					// whose wrapper holds the given ad.
					if (wrapper.getAdObj().equals(ad)) {
						return cacheBean;
					}
				}
			}
		}
		return null;
	}

    @Override
    public AdCacheBean getUnusedAd(int position) {
        ArrayList<AdCacheBean> adList = adListsByPosition.get(position);
        if (adList != null && !adList.isEmpty()) {
            for (AdCacheBean cacheBean : adList) {
                if (cacheBean != null) {
                    // Checks only isLoaded(), not isValid(), so a loaded bean that fails isValid()
                    // can still be returned.
                    if (cacheBean.isLoaded()) {
                        return cacheBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Types with no entry give 0.
     */
    public static long getExpireDuration(int type) {
		// Each of the 17 types in AdWrapperRegistry.allTypes has an entry, so 0 comes back only
		// for other types. For example, type 17 gives 7,200,000 and type 54 gives 86,400,000.
		return (expireDurations.get(type) == null) ? 0 : expireDurations.get(type);
	}
}
