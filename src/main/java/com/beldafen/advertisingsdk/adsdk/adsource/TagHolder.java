/*
 * Mutable string holder used as the ad object of a type 54 source.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * 自定义的tag holder
 * */
public class TagHolder {

	private String tag;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

}
