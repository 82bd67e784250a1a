/*
 * Holds one immutable statistic event, filled through a Builder and formatted by StatisticLogger.
 * The Builder keeps the application context, the function id and the operation code, and defaults
 * result to 1. When the Builder is constructed it also works out isWeirdProduct from the product
 * held by SubscribeManager, and any column not set stays null.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;

public class StatisticEvent {

    public final String operationCode;
    public final Context context;
    public final int functionId;
    public final String mapId;
    public final int result;
    public final String entry;
    public final String tabCategory;
    public final String position;
    public final String relatedObject;
    public final String adId;
    public final String remark;
    public final boolean isWeirdProduct;

     public static class Builder {
        private final Context context;
        private final String operationCode;
        private int functionId;
        private String mapId;
        private int result = 1;
        private String entry;
        private String position;
        private String relatedObject;
        private String adId;
        private String remark;
        private String tabCategory;
        private boolean isWeirdProduct;

        public Builder(Context context, int functionId, String operationCode) {
            this.context = context.getApplicationContext();
            this.functionId = functionId;
            this.operationCode = operationCode;
            // The product is read at construction, so a builder made before the product changes
            // keeps the old flag.
            setWeirdProduct(isWeirdProduct(context));
        }

        /**
         * Each setter fills one column; StatisticLogger writes an unset column as the text "null",
         * since StringBuffer.append prints a null String that way.
         */
        public Builder setMapId(String mapId) {
            this.mapId = mapId;
            return this;
        }

        public Builder setResult(int resultCode) {
            this.result = resultCode;
            return this;
        }

        public Builder setTabCategory(String tabCategory) {
             this.tabCategory = tabCategory;
             return this;
        }

        public Builder setEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setRelatedObject(String relatedObject) {
            this.relatedObject = relatedObject;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        /**
         * Private, so the flag can only come from isWeirdProduct(context) and no caller of the
         * builder can override it.
         */
        private Builder setWeirdProduct(boolean isWeirdProduct) {
            this.isWeirdProduct = isWeirdProduct;
            return this;
        }

        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }

    /**
     * An excluded product never counts, whatever product.isWeirdProduct() says.
     */
    static boolean isWeirdProduct(Context context) {
        Product product = SubscribeManager.getInstance(context).getProduct();
        if (product.isExcluded()) {
            return false;
        }
        return product.isWeirdProduct();
    }

    /**
     * Copies every builder field, so calls made on the builder after build do not change an event
     * already built.
     */
    public StatisticEvent(Builder builder) {
        context = builder.context;
        result = builder.result;
        operationCode = builder.operationCode;
        functionId = builder.functionId;
        mapId = builder.mapId;
        entry = builder.entry;
        tabCategory = builder.tabCategory;
        position = builder.position;
        relatedObject = builder.relatedObject;
        adId = builder.adId;
        remark = builder.remark;
        isWeirdProduct = builder.isWeirdProduct;
    }
}
