package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + 自定义key
 * */
public class KeySource extends AdSource {

	/**
	 * Type 118, a data type reported through onAdClicked.
	 */
	public KeySource() {
		type = 118;
	}

	public KeyHolder getKeyHolder() {
		if (adObj == null) {
			return null;
		}
		return (KeyHolder) adObj;
	}

	@Override
	public Object getAdObj() {
		return getKeyHolder();
	}

}
