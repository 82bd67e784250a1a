package com.cs.bd.subscribe.client;

import android.content.Context;

import com.cs.bd.subscribe.util.ResourceLoader;

/**
 * 产品信息: 产品id取自应用的资源 cfg_commerce_cid
 */
public class Product {
    private final String cid;

    public Product(Context context) {
        // The resource is read once, when the product is built.
        cid = new ResourceLoader(context).getString("cfg_commerce_cid");
    }

    public String getCid() {
        return cid;
    }

    /** The entrance of the main package ("999" is the test entrance). */
    public String getEntry() {
        return "1";
    }

    /**
     * These are fixed answers: never an SDK upgrade, never excluded, never weird.
     */
    public boolean isSdkUpgrade() {
        return false;
    }

    public boolean isExcluded() {
        return false;
    }

    public boolean isWeirdProduct() {
        return false;
    }
}
