package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * AdSource + 自定义payload
 * */
public class PayloadSource extends AdSource {

	/**
	 * Type 22, a data type reported through onAdClicked.
	 */
	public PayloadSource() {
		type = 22;
	}

	public Payload getPayload() {
		if (adObj == null) {
			return null;
		}
		return (Payload) adObj;
	}

	@Override
	public Object getAdObj() {
		return getPayload();
	}

}
