/*
 * Holds one loaded ad for the rest of the SDK. Each subclass sets the numeric type in its
 * constructor and keeps its network's ad object in adObj. The type alone decides which listener
 * callbacks the report methods fire and what isInterstitial and isDataSource return. Each report
 * method passes adObj to the listener given to setListener, so nothing fires before that call. The
 * base destroy only raises the destroyed flag; subclasses call it first and then release their own
 * ad object. show returns false unless a subclass overrides it.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.beldafen.advertisingsdk.adsdk.callback.AdResultListener;

public abstract class AdSource {

	protected Object adObj;

	protected int virtualId;		// （虚拟广告位id）
	public void setListener(AdResultListener listener) {
		this.listener = listener;
	}

	protected AdResultListener listener;
	protected String realId;
	protected int type;


	protected String unitId;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public int getVirtualId() {
		return virtualId;
	}
	
	public void setVirtualId(int virtualId) {
		this.virtualId = virtualId;
	}

	public void setAdObj(Object adObj) {
		this.adObj = adObj;
	}

	public Object getAdObj() {
		return adObj;
	}

	/** 记录一些额外的信息 */
	protected Object extra;
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	public Object getExtra() {
		return extra;
	}
	
	public int getType() {
		return type;
	}

	public void setRealId(String realId) {
		this.realId = realId;
	}

	/**
	 * Source是否已经被销毁
	 * */
	protected boolean destroyed;
	public boolean isDestroyed() {
		return destroyed;
	}
	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	protected int priority = 1;		//默认一级

	protected SdkAdSourceAdWrapper adWrapper;

	/**
	 * Fires onAdShowed only for types outside 49, 35, 19, 51 and 99, which are set by
	 * MoPubNativeSource, InterstitialSource, FacebookInterstitialSource, MoPubInterstitialSource
	 * and AppLovinSource. A missing listener makes it a no-op.
	 */
	public void reportShown() {
		// MoPub原生和插屏类广告源不回调
		if (type != 49 &&
				type != 35 &&
				type != 19 &&
				type != 51 &&
				type != 99) {
			if (listener != null) {
				listener.onAdShowed(adObj);
			}
		}
	}

	/**
	 * True for 19, 35, 51 and 99: every type that reportShown skips except 49, the MoPub native
	 * type.
	 */
	public boolean isInterstitial() {
		return type == 19 ||
				type == 35 ||
				type == 51 ||
				type == 99;
	}

	/**
	 * True for the five data types. Type 81 is a data source, yet reportClicked skips it, while
	 * the other four do fire onAdClicked.
	 */
	public boolean isDataSource() {
		return type == 81 ||
			type == 22 ||
			type == 38 ||
			type == 118 ||
				type == 54;
	}

	/**
	 * onAdClicked is sent only for the ad-info (65) and MoPub banner (50) types and for the data
	 * types except tokens (81). Every other type stays silent here.
	 */
	public void reportClicked() {
		// 仅广告配置、MoPub banner和自定义数据类广告源回调
		if ((type == 65 ||
				type == 50 ||
				type == 38 ||
				type == 22 ||
				type == 118 ||
				type == 54) && listener != null) {
			listener.onAdClicked(adObj);
		}
	}

	/**
	 * Unlike the shown and clicked reports, closed and destroyed fire for every type once a
	 * listener is set.
	 */
	public void reportClosed() {
		if (listener != null) {
			listener.onAdClosed(adObj);
		}
	}

	public void reportDestroyed() {
		if (listener != null) {
			listener.onAdDestroyed(adObj);
		}
	}
	
	/**
	 * Types with nothing to present keep this false; the interstitial subclasses override it and
	 * return true once they have called show on their ad.
	 */
	public boolean show() {
		return false;
	}

	/**
	 * Sets the flag only: it neither fires reportDestroyed nor clears adObj or the listener.
	 */
	public void destroy() {
		setDestroyed(true);
	}
	
	/**
	 * Does nothing by default; only the MoPub banner source overrides it.
	 */
	public void applyAutoRefresh(boolean enabled) {
		
	}

	public void setAdWrapper(SdkAdSourceAdWrapper adWrapper) {
		this.adWrapper = adWrapper;
	}

	public SdkAdSourceAdWrapper getAdWrapper() {
		return adWrapper;
	}

	@Override
	public String toString() {
		// Leaves out unitId, extra, priority and the wrapper.
		return "AdSource{" +
				"adObj=" + adObj +
				", virtualId=" + virtualId +
				", realId='" + realId + '\'' +
				", type=" + type +
				", destroyed=" + destroyed +
				'}';
	}
}
