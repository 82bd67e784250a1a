/*
 * Ad settings made through the nested Builder: the builder collects values, build() copies them
 * into a new AdConfig, and callers read them through the getters or, for refreshInterval and
 * openTiming, through the public fields.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告配置数据
 */
public class AdConfig {

    private boolean enabled;   // 广告开关
    private long interval;     // 展示间隔
    private int showCount;     // 展示次数
    private int clickArea;     // 点击区域
    public int refreshInterval;
    public int openTiming;

    private AdConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.interval = builder.interval;
        this.showCount = builder.showCount;
        this.clickArea = builder.clickArea;
        this.refreshInterval = builder.refreshInterval;
        this.openTiming = builder.openTiming;
    }

    /**
     * 返回广告展示间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 刷新间隔
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Only interval, refreshInterval and openTiming have setters, so enabled, showCount and
     * clickArea always reach AdConfig as false, 0 and 0.
     */
    public static final class Builder {

        private boolean  enabled = false;
        private long interval;
        private int showCount;
        private int clickArea;
        private int refreshInterval;
        private int openTiming;  // 开启时机

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder setOpenTiming(int timing) {
            this.openTiming = timing;
            return this;
        }
        /**
         * No value is checked, and each call makes a separate AdConfig from the builder's current
         * values, so one builder can produce several configs.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }

    @Override
    public String toString(){
        return "广告开关："+enabled+",展示间隔："+interval+",展示次数："+showCount
                +",点击区域："+clickArea+",刷新间隔："+refreshInterval+",开启时机："+openTiming+",";
    }
}
