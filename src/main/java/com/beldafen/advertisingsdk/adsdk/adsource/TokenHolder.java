/*
 * Mutable string holder used as the ad object of a type 81 source.
 */
package com.beldafen.advertisingsdk.adsdk.adsource;

/**
 * 自定义的token holder
 * */
public class TokenHolder {

	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

}
