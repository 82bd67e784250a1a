/*
 * Holds the fields of one statistics record, built by the nested Builder. The Builder fills in
 * defaults from app resources. StatisticUploader turns a built event into a "||"-separated line.
 */
package com.pribenia.mrgunshooting.statistic;

import android.content.Context;

import com.pribenia.mrgunshooting.R;

/**
 * 描述：静态统计可公用字段封装
 *
 */

public class StatisticEvent {

    /**
     * getIdentifier returns 0 when the integer resource does not exist. Any declared resource
     * therefore forces false whatever the cid is. Otherwise only the cids "4", "9", "39", "90" and
     * "53" give true. A null cid throws NullPointerException at the first comparison.
     */
    public static boolean isKeyboardStatistic(Context context, String cid) {
        // 配置了cfg_commerce_keyboard_new_statistic时返回false
        int statisticKey = context.getResources().getIdentifier("cfg_commerce_keyboard_new_statistic", "integer", context.getPackageName());
        if (statisticKey != 0) {
            return false;
        }

        return cid.equals("4")
                || cid.equals("9")
                || cid.equals("39")
                || "90".equals(cid)
                || cid.equals("53");
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 1, and the Builder has no setter for it.
         */
        private int result = 1;
        private int featureId;

        private final String operationCode;
        private String mapId;
        private String entrance;
        private String tabCategory;
        private String position;
        private String relatedObject;
        private String adId;
        private String remark;
        private boolean enableTimestamp;

        /**
         * The application context is stored. The resources are read through the context passed in.
         * The timestamp flag comes from isKeyboardStatistic with the configured cid, and the
         * entrance defaults to the configured statistic id as text. Setters called after
         * construction override both.
         */
        public Builder(Context context, int featureId, String operationCode) {
            this.context = context.getApplicationContext();
            this.featureId = featureId;
            this.operationCode = operationCode;

            String cid = context.getString(R.string.cfg_commerce_cid);
            int statisticId = context.getResources().getInteger(R.integer.cfg_commerce_statistic_id_105);

            setEnableTimestamp(isKeyboardStatistic(context, cid));
            this.setEntrance(String.valueOf(statisticId));
        }

        public Builder setTabCategory(String tabCategory) {
            this.tabCategory = tabCategory;
            return this;
        }

        public Builder setEntrance(String entrance) {
            this.entrance = entrance;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setEnableTimestamp(boolean enableTimestamp) {
            this.enableTimestamp = enableTimestamp;
            return this;
        }

        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }

    public final Context context;
    public final int result;

    public final int featureId;
    public final String operationCode;
    public final String mapId;
    public final String entrance;
    public final String tabCategory;
    public final String position;
    public final String relatedObject;
    public final String adId;
    public final String remark;
    public final boolean hasTimestamp;

    /**
     * Copies every Builder field. Fields the Builder never set stay null, and enableTimestamp
     * becomes hasTimestamp.
     */
    public StatisticEvent(Builder builder) {
        this.context = builder.context;
        this.result = builder.result;
        this.operationCode = builder.operationCode;
        this.featureId = builder.featureId;
        this.mapId = builder.mapId;
        this.entrance = builder.entrance;
        this.tabCategory = builder.tabCategory;
        this.position = builder.position;
        this.relatedObject = builder.relatedObject;
        this.adId = builder.adId;
        this.remark = builder.remark;
        this.hasTimestamp = builder.enableTimestamp;
    }
}
