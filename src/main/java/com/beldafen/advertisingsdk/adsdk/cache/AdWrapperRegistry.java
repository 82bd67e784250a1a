/*
 * Builds two lookup tables at class load from three parallel arrays: ad SDK object class to
 * AdSource wrapper class, and numeric ad type to the same wrapper class. createWrapper takes a raw
 * ad object, finds its wrapper class by exact runtime class, instantiates it reflectively and
 * hands it the ad through setAdObj. The type-group arrays sort the ad types into groups and are
 * read by AdListCache to assign expiry durations. The register methods are public and write the
 * same static maps, so entries can be added or overwritten after class init.
 */
package com.beldafen.advertisingsdk.adsdk.cache;

import com.applovin.adview.AppLovinInterstitialAd;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;
import com.beldafen.advertisingsdk.adsdk.adsource.AdViewSource;
import com.beldafen.advertisingsdk.adsdk.adsource.AppLovinSource;
import com.beldafen.advertisingsdk.adsdk.adsource.AdInfoSource;
import com.beldafen.advertisingsdk.adsdk.adsource.CustomObject;
import com.beldafen.advertisingsdk.adsdk.adsource.CustomObjectSource;
import com.beldafen.advertisingsdk.adsdk.adsource.FacebookAdViewSource;
import com.beldafen.advertisingsdk.adsdk.adsource.FacebookInterstitialSource;
import com.beldafen.advertisingsdk.adsdk.adsource.FacebookNativeSource;
import com.beldafen.advertisingsdk.adsdk.adsource.InterstitialSource;
import com.beldafen.advertisingsdk.adsdk.adsource.KeyHolder;
import com.beldafen.advertisingsdk.adsdk.adsource.KeySource;
import com.beldafen.advertisingsdk.adsdk.adsource.MoPubBannerSource;
import com.beldafen.advertisingsdk.adsdk.adsource.MoPubInterstitialSource;
import com.beldafen.advertisingsdk.adsdk.adsource.MoPubNativeSource;
import com.beldafen.advertisingsdk.adsdk.adsource.NativeAppInstallSource;
import com.beldafen.advertisingsdk.adsdk.adsource.NativeContentSource;
import com.beldafen.advertisingsdk.adsdk.adsource.Payload;
import com.beldafen.advertisingsdk.adsdk.adsource.PayloadSource;
import com.beldafen.advertisingsdk.adsdk.adsource.TagHolder;
import com.beldafen.advertisingsdk.adsdk.adsource.TagSource;
import com.beldafen.advertisingsdk.adsdk.adsource.TokenHolder;
import com.beldafen.advertisingsdk.adsdk.adsource.TokenSource;
import com.google.android.gms.internal.ads.zzqn;
import com.google.android.gms.internal.ads.zzqr;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

/**
 * Maps ad SDK object classes to AdSource wrapper classes, and ad types to wrapper classes.
 */
public class AdWrapperRegistry {
	/**
	 * Parallel to wrapperClasses and allTypes: index i of each array belongs together, so
	 * entries must be inserted at the same index in all three.
	 */
	public static final Class[] adTypeClasses = {
			NativeAd.class, InterstitialAd.class, AdView.class,
			zzqn.class, zzqr.class, com.google.android.gms.ads.InterstitialAd.class, com.google.android.gms.ads.AdView.class,
			com.mopub.nativeads.NativeAd.class, MoPubView.class, MoPubInterstitial.class ,
			AdInfoBean.class, TokenHolder.class, CustomObject.class, Payload.class, AppLovinInterstitialAd.class,
			KeyHolder.class, TagHolder.class
	};

	/**
	 * createWrapper instantiates each of these reflectively, so each must be an AdSource with a
	 * no-argument constructor reachable from this class.
	 */
	public static final Class[] wrapperClasses = {
			FacebookNativeSource.class, FacebookInterstitialSource.class, FacebookAdViewSource.class,
			NativeAppInstallSource.class, NativeContentSource.class, InterstitialSource.class, AdViewSource.class,
			MoPubNativeSource.class, MoPubBannerSource.class, MoPubInterstitialSource.class,
			AdInfoSource.class, TokenSource.class, CustomObjectSource.class, PayloadSource.class, AppLovinSource.class,
			KeySource.class, TagSource.class
	};

	/**
	 * 17 entries, matching the class arrays one-to-one, e.g. type 17 maps to
	 * FacebookNativeSource and 65 to AdInfoSource.
	 */
	public static final Integer[] allTypes = {17, 19, 18, 36, 37, 35, 34, 49, 50, 51, 65, 81, 38, 22, 99, 118, 54};
	/**
	 * Holds eleven of the 17 types, leaving out 17, 19, 18, 81, 38 and 22.
	 */
	public static final Integer[] displayTypes = {36, 37, 35, 34, 49, 50, 51, 65, 99, 118, 54};
	/**
	 * AdListCache's static block reads these group arrays to set expiry durations. Together they
	 * hold 16 of the 17 types in allTypes, every type except 81.
	 */
	public static final Integer[] facebookTypes = {17, 19, 18, 22};
	public static final Integer[] admobTypes = {36, 37, 35, 34, 38};
	public static final Integer[] mopubTypes = {49, 50, 51, 54};
	public static final Integer[] adInfoTypes = {65};
	public static final Integer[] appLovinTypes = {99};
	public static final Integer[] vungleTypes = {118};

	/**
	 * Maps ad type to wrapper class, for example 81 to TokenSource and 38 to CustomObjectSource.
	 */
	private static HashMap<Integer, Class> classByType = new HashMap<>();
	/**
	 * Keyed by exact ad object class. createWrapper looks up with getClass(), so a subclass of a
	 * registered class is not found.
	 */
	private static HashMap<Class, Class> wrapperByClass = new HashMap<>();

	static {
		// Iterates by adTypeClasses length; a shorter wrapperClasses or allTypes array would
		// throw ArrayIndexOutOfBoundsException during class init.
		for (int i = 0; i < adTypeClasses.length; i++) {
			registerWrapper(adTypeClasses[i], wrapperClasses[i]);
			registerType(allTypes[i], wrapperClasses[i]);
		}
	}

	/**
	 * Replaces any earlier mapping for the class, including those set at class load.
	 */
	public static void registerWrapper(Class adClass, Class wrapperClass) {
		wrapperByClass.put(adClass, wrapperClass);
	}

	public static void registerType(int type, Class wrapperClass) {
		classByType.put(type, wrapperClass);
	}

	public static AdSource createWrapper(Object ad) {
		// transfer ad object to wrapper object
		Class wrapperClass = wrapperByClass.get(ad.getClass());
		if (wrapperClass == null) {
			return null;
		}
		AdSource wrapperObject = null;
		try {
			// Class.newInstance calls the no-argument constructor, and setAdObj runs only if that
			// succeeds.
			wrapperObject = (AdSource) wrapperClass.newInstance();
			wrapperObject.setAdObj(ad);
		} catch (InstantiationException e) {
			// On either reflective failure the stack trace is printed and null is returned. That
			// is the same result as for an unregistered class, so callers can't tell the two cases
			// apart.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return wrapperObject;
	}
}
