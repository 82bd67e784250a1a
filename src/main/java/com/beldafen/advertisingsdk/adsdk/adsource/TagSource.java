package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + 自定义tag
 * */
public class TagSource extends AdSource {

	/**
	 * Type 54, a data type reported through onAdClicked.
	 */
	public TagSource() {
		type = 54;
	}

	public TagHolder getTagHolder() {
		if (adObj == null) {
			return null;
		}
		return (TagHolder) adObj;
	}

	@Override
	public Object getAdObj() {
		return getTagHolder();
	}

}
