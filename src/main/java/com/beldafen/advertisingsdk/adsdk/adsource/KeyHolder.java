/*
 * Mutable string holder used as the ad object of a type 118 source.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * 自定义的key holder
 * */
public class KeyHolder {

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
