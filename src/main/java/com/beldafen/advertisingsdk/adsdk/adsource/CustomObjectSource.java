package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + 自定义Object
 * */
public class CustomObjectSource extends AdSource {

	/**
	 * Type 38, a data type that reportClicked reports through onAdClicked.
	 */
	public CustomObjectSource() {
		type = 38;
	}

	public CustomObject getCustomObject() {
		if (adObj == null) {
			return null;
		}
		return (CustomObject) adObj;
	}


	@Override
	public Object getAdObj() {
		return getCustomObject();
	}

}
