package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + 自定义token
 * */
public class TokenSource extends AdSource {

	/**
	 * Type 81, a data type that reportClicked does not report.
	 */
	public TokenSource() {
		type = 81;
	}

	public TokenHolder getTokenHolder() {
		if (adObj == null) {
			return null;
		}
		return (TokenHolder) adObj;
	}

	@Override
	public Object getAdObj() {
		return getTokenHolder();
	}

}
