/*
 * Constants read once from app resources through GameApplication.getApplication(), when the class
 * is first initialized. Later configuration changes do not update them, and reading any one of
 * them loads all five.
 */
package com.pribenia.mrgunshooting.utils;

import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.R;

public class CommerceConfig {

    public static final String COMMERCE_CID = GameApplication.getApplication().getString(R.string.cfg_commerce_cid);

    public static final String COMMERCE_DATA_CHANNEL = GameApplication.getApplication().getString(R.string.cfg_commerce_data_channel);

    public static final int COMMERCE_STATISTIC_ID = GameApplication.getApplication().getResources().getInteger(R.integer.cfg_commerce_statistic_id_105);

    public static final String COMMERCE_AD_PRODUCT_KEY = GameApplication.getApplication().getString(R.string.cfg_commerce_ad_request_product_key);

    public static final String COMMERCE_AD_ACCESS_KEY = GameApplication.getApplication().getString(R.string.cfg_commerce_ad_request_access_key);

}
