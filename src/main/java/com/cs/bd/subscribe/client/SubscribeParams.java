package com.cs.bd.subscribe.client;

/**
 * 应用初始化订阅SDK时给的参数
 */
public class SubscribeParams {
    /**
     * These fields are package-private, and the builder writes them directly. Any field never set
     * stays at its Java default: null, false or 0.
     */
    ChannelInfo channelInfo;
    boolean newUser;
    long installTime;
    String publicKey;
    boolean debug;

    /**
     * Each call returns a new Builder that wraps a new instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /** The SDK's init params: the public key checks purchase signatures, debug asks the test entrance. */
    public InitParams toInitParams() {
        InitParams params = new InitParams();
        // ClientParams takes the channel, the new-user flag and the install time, in that order.
        params.clientParams = new ClientParams(channelInfo, newUser, installTime);
        params.licenseKey = publicKey;
        params.debug = debug;
        return params;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance. build() returns that same object, so a
         * setter called after build() also changes the built result.
         */
        private final SubscribeParams params = new SubscribeParams();

        public Builder setChannelInfo(ChannelInfo channelInfo) {
            params.channelInfo = channelInfo;
            return this;
        }

        public Builder setNewUser(boolean newUser) {
            params.newUser = newUser;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            params.installTime = installTime;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            params.publicKey = publicKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public SubscribeParams build() {
            return params;
        }
    }
}
