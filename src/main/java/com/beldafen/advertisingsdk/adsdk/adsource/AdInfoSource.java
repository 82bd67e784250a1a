package com.beldafen.advertisingsdk.adsdk.adsource;

import com.cs.bd.ad.bean.AdInfoBean;

/**
 * AdSource + 广告配置
 * */
public class AdInfoSource extends AdSource {

	/**
	 * Type 65. The ad configuration is reported through onAdClicked by reportClicked.
	 */
	public AdInfoSource() {
		type = 65;
	}

	public AdInfoBean getAdInfo() {
		if (adObj == null) {
			return null;
		}
		return (AdInfoBean) adObj;
	}

	@Override
	public Object getAdObj() {
		return getAdInfo();
	}

}
