/*
 * Settings the host app passes to AdSdk.init, made through the nested Builder. Builder.build()
 * rejects the settings unless cid, productId and configRes are all positive. After that every
 * field is fixed except buyChannel and userType, which AdSdk.updateUserInfo overwrites on the
 * shared instance. The first launch time is not stored here but read from LaunchTimeStore, which
 * the SDK services write.
 */
package com.beldafen.advertisingsdk;

import com.beldafen.advertisingsdk.util.LaunchTimeStore;

public final class ConfigParams {

    private final boolean isNewUser;
    private final long installTime;
    private final int cid;
    private final int productId;
    private final boolean isDebug;
    private final int configRes;
    /**
     * These two are not final, unlike the fields above, so updateUserInfo can change the channel
     * and type without building a new object.
     */
    private String buyChannel;
    private int userType;

    private ConfigParams(Builder builder) {
        this.isNewUser = builder.isNewUser;
        this.installTime = builder.installTime;
        this.cid = builder.cid;
        this.productId = builder.productId;
        this.isDebug = builder.isDebug;
        this.configRes = builder.configRes;
        this.buyChannel = builder.buyChannel;
        this.userType = builder.userType;
    }

    public void setBuyChannel(String buyChannel) {
        this.buyChannel = buyChannel;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public long getInstallTime() {
        return installTime;
    }

    /** The app passes its new-user flag negated, so the kept flag says "upgraded, not new". */
    public boolean isUpgrade() {
        return isNewUser;
    }

    public long getFirstLaunchTime() {
        // Reads the store on every call, so the result follows what the services' onCreate has
        // written rather than a value fixed at build time.
        return LaunchTimeStore.getInstance().getFirstLaunchTime();
    }

    public int getCid() {
        return cid;
    }

    public int getProductId() {
        return productId;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getConfigRes() {
        return configRes;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        return "ConfigParams{" +
                "isNewUser=" + isNewUser +
                ", installTime=" + installTime +
                ", cid=" + cid +
                ", productId=" + productId +
                ", isDebug=" + isDebug +
                ", configRes=" + configRes +
                ", buyChannel='" + buyChannel + '\'' +
                ", userType=" + userType +
                '}';
    }

    public static final class Builder {

        /**
         * A builder that never calls setNewUser gives isNewUser true, and isDebug defaults to
         * false.
         */
        private boolean isNewUser = true;
        private long installTime;
        private int cid;
        private int productId;
        private boolean isDebug = false;
        private int configRes;
        /**
         * buyChannel stays null and userType 0 unless they are set.
         */
        private String buyChannel;
        private int userType;

        public Builder setNewUser(boolean newUser) {
            this.isNewUser = newUser;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            this.installTime = installTime;
            return this;
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setProductId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Builder setConfigRes(int configRes) {
            this.configRes = configRes;
            return this;
        }

        public Builder setBuyChannel(String channel) {
            this.buyChannel = channel;
            return this;
        }

        public Builder setUserType(int userType) {
            this.userType = userType;
            return this;
        }

        public ConfigParams build() {
            // For example, cid 5 with productId 0 fails here, because each of the three must be
            // above 0; installTime and the other fields are not checked.
            if (cid <= 0 || productId <= 0 || configRes <= 0) {
                throw new IllegalArgumentException("please check cid, productId, configRes has configed");
            }
            return new ConfigParams(this);
        }
    }
}
