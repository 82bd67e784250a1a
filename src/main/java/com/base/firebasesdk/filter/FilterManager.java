package com.base.firebasesdk.filter;

import android.content.Context;
import android.text.TextUtils;

import com.base.firebasesdk.filter.impl.CountryFilter;
import com.base.firebasesdk.filter.impl.DidFilter;
import com.base.firebasesdk.filter.impl.FilterBase;
import com.base.firebasesdk.filter.impl.InstalledAppFilter;
import com.base.firebasesdk.filter.impl.LangFilter;
import com.base.firebasesdk.filter.impl.RndFilter;
import com.base.firebasesdk.filter.impl.VersionFilter;
import com.base.firebasesdk.bean.MessageBean;
import com.base.firebasesdk.util.FirebaseLogger;
import com.base.http.util.DeviceUtils;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class FilterManager {

	/**
	 * Only these type values are accepted; any other type is ignored and leaves every MessageBean
	 * pass flag untouched.
	 */
	private  static final String[] filterTypes = new String[]{"version", "country", "lang", "did",
			"rnd", "package"};

	/**
	 * 按 type 选择过滤器并应用
	 */
	public static void applyFilter(JSONObject conditions, Context context){
		String filterName = conditions == null ? "" : conditions.optString("type");
		if (!Arrays.asList(filterTypes).contains(filterName)) {
			FirebaseLogger.logDebug("type not match ："+filterName);
			return;
		}
		// selectFilter picks the implementation class from the type name, and loadFilterClass
		// returns it for instantiation below.
		FilterBase filterBase = new FilterBase();
		filterBase.selectFilter(filterName,context);//配置filter,

		applyFilterClass(context, conditions, filterBase.loadFilterClass());

	}

	/**
	 * 按过滤器类和条件执行过滤
	 */
	public static void applyFilterClass(Context context, JSONObject conditions, Class<?> clazz){
		// Dispatch compares class names; a class matching none of the branches is silently
		// ignored.
		String className = clazz.getName();
		if (className.equals(VersionFilter.getFilterClassName())) {
			VersionFilter filter ;
			try {
				filter = (VersionFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}

			// Empty or absent condition fields are skipped, so the filter keeps its own defaults
			// for them.
			if (!TextUtils.isEmpty(conditions.optString("include"))) {
				filter.setAllowList(conditions.optString("include"));
			}
			if (!TextUtils.isEmpty(conditions.optString("exclude"))) {
				filter.setDenyList(conditions.optString("exclude"));
			}
			if (!TextUtils.isEmpty(conditions.optString("min"))) {
				filter.setMinVersion(conditions.optString("min"));
			}
			if (!TextUtils.isEmpty(conditions.optString("max"))) {
				filter.setMaxVersion(conditions.optString("max"));
			}
			runFilter(context, filter);
		}else  if (className.equals(CountryFilter.getFilterClassName())) {
			CountryFilter filter ;
			try {
				filter = (CountryFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			if (!TextUtils.isEmpty(conditions.optString("include"))) {
				filter.setAllowList(conditions.optString("include"));
			}
			if (!TextUtils.isEmpty(conditions.optString("exclude"))) {
				filter.setDenyList(conditions.optString("exclude"));
			}
			runFilter(context, filter);
		}else if (className.equals(LangFilter.getFilterClassName())) {
			LangFilter filter ;
			try {
				filter = (LangFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			if (!TextUtils.isEmpty(conditions.optString("include"))) {
				filter.setAllowList(conditions.optString("include"));
			}
			if (!TextUtils.isEmpty(conditions.optString("exclude"))) {
				filter.setDenyList(conditions.optString("exclude"));
			}
			runFilter(context, filter);

		}else if (className.equals(DidFilter.getFilterClassName())) {
			DidFilter filter ;
			try {
				filter = (DidFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			// For did and rnd, "prime" is the modulus and min/max bound the accepted residue.
			if (!TextUtils.isEmpty(conditions.optString("prime"))) {
				filter.setKey(conditions.optString("prime"));
			}
			if (!TextUtils.isEmpty(conditions.optString("min"))) {
				filter.setMinValue(conditions.optString("min"));
			}
			if (!TextUtils.isEmpty(conditions.optString("max"))) {
				filter.setMaxValue(conditions.optString("max"));
			}
			runFilter(context, filter);
		}else if (className.equals(RndFilter.getFilterClassName())) {
			RndFilter filter ;
			try {
				filter = (RndFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			if (!TextUtils.isEmpty(conditions.optString("prime"))) {
				filter.setKey(conditions.optString("prime"));
			}
			if (!TextUtils.isEmpty(conditions.optString("min"))) {
				filter.setMinValue(conditions.optString("min"));
			}
			if (!TextUtils.isEmpty(conditions.optString("max"))) {
				filter.setMaxValue(conditions.optString("max"));
			}
			runFilter(context, filter);
		}else if (InstalledAppFilter.getFilterClassName().equals(className)) {
			InstalledAppFilter filter ;
			try {
				filter = (InstalledAppFilter) clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			if (!TextUtils.isEmpty(conditions.optString("include"))) {
				filter.setAllowList(conditions.optString("include"));
			}
			if (!TextUtils.isEmpty(conditions.optString("exclude"))) {
				filter.setDenyList(conditions.optString("exclude"));
			}
			runFilter(context, filter);
		}
	}

	/**
	 * Filters only ever clear their MessageBean pass flag; resetting the flags to true
	 * before a message is evaluated happens outside this method.
	 */
	public static void runFilter(Context context, FilterBase filter) {

		if (filter instanceof VersionFilter) {
			String local_version = String.valueOf(DeviceUtils.getVersionCode(context));
			FirebaseLogger.logDebug("[FilterTest]当前设备version："+local_version);
			VersionFilter versionFilter = (VersionFilter) filter;
			// Version passes only if allowed, within min/max, and not denied; any failing step
			// clears versionFilterPassed.
			if (versionFilter.isAllowed(context, local_version)) {
				if (versionFilter.isVersionMatch(context)) {
					if (versionFilter.isDenied(context, local_version)) {
						MessageBean.versionFilterPassed = false;
					}
				} else {
					MessageBean.versionFilterPassed = false;
				}
			} else {
				MessageBean.versionFilterPassed = false;
			}

		} else if (filter instanceof CountryFilter) {
			String local_country = DeviceUtils.getLocalCountry(context);
			FirebaseLogger.logDebug("[FilterTest]当前设备country："+local_country);
			if (((CountryFilter) filter).isAllowed(context, local_country)) {
				if (((CountryFilter) filter).isDenied(context, local_country)) {
					MessageBean.countryFilterPassed = false;
				}
			} else {
				MessageBean.countryFilterPassed = false;
			}
		} else if (filter instanceof LangFilter) {
			String local_language = DeviceUtils.getLanguage(context);
			FirebaseLogger.logDebug("[FilterTest]当前设备lang："+local_language);
			if (((LangFilter) filter).isAllowed(context, local_language)) {
				if (((LangFilter) filter).isDenied(context, local_language)) {
					MessageBean.langFilterPassed = false;
				}
			} else {
				MessageBean.langFilterPassed = false;
			}
		} else if (filter instanceof DidFilter) {
			try{
				String local_androidId = DeviceUtils.getAndroidId(context);
				// The android id is parsed as hexadecimal; a non-hex or null id falls into the
				// catch blocks and clears didFilterPassed.
				BigInteger bigMember = new BigInteger(local_androidId, 16);
				if (TextUtils.isEmpty(((DidFilter) filter).getKey())) {
					MessageBean.didFilterPassed = false;
					FirebaseLogger.logDebug("prime:"+((DidFilter) filter).getKey());
					return;
				}
				// A prime of 0 would make mod throw ArithmeticException, which neither catch
				// handles.
				int prime = Integer.parseInt(((DidFilter) filter).getKey());
				BigInteger bigNumber = new BigInteger(String.valueOf(prime));
				// Deterministic bucket: e.g. id "1f" = 31, prime 7 → 31 mod 7 = 3, then checked
				// against the min/max range. The same device always lands in the same bucket.
				int didRemainder = bigMember.mod(bigNumber).intValue();
				FirebaseLogger.logDebug("[FilterTest]当前设备did的mod："+didRemainder);
				if (!((DidFilter) filter).isInRange(didRemainder)) {
					MessageBean.didFilterPassed = false;
				}
			} catch (NumberFormatException e) {
				FirebaseLogger.logError(e.getMessage());
				MessageBean.didFilterPassed = false;
			} catch (NullPointerException e) {
				MessageBean.didFilterPassed = false;
				FirebaseLogger.logError(e.getMessage());
			}

		} else if (filter instanceof RndFilter) {
			if (TextUtils.isEmpty(((RndFilter) filter).getKey())) {
				FirebaseLogger.logDebug("prime:"+((RndFilter) filter).getKey());
				MessageBean.rndFilterPassed = false;
				return;
			}
			// Unlike did, this parse is not guarded; a non-numeric prime throws
			// NumberFormatException, and nextInt throws for a prime ≤ 0.
			int prime = Integer.parseInt(((RndFilter) filter).getKey());
			Random ran = new Random();
			//设定随机数值在[0,prime)之间
			int randomNumber = ran.nextInt(prime);
			FirebaseLogger.logDebug("[FilterTest]当前设备RandomNumber："+randomNumber);
			if (!((RndFilter) filter).isInRange(randomNumber)) {
				MessageBean.rndFilterPassed = false;
			}
		} else if (filter instanceof InstalledAppFilter) {

			// Allow and deny are checked against the whole installed-app list rather than a single
			// device value.
			List<String> local_installedapps=InstalledAppFilter.getInstalledApps();
			if (((InstalledAppFilter) filter).isAllowed(context, local_installedapps)) {
				if (((InstalledAppFilter) filter).isDenied(context, local_installedapps)) {
					MessageBean.installedAppFilterPassed = false;
				}
			} else {
				MessageBean.installedAppFilterPassed = false;
			}
		}

	}

}
