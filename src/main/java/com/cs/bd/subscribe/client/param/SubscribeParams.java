package com.cs.bd.subscribe.client.param;

/**
 * 展示订阅界面的参数
 */
public class SubscribeParams {
    public ISubscribe iSubscribe;
    public Scene scene;
    /**
     * The value is null when never set.
     */
    public ConfigStrategy configStrategy;
    /**
     * The builder has no setter for this field, so only a direct write to the field sets it.
     */
    public int[] serviceTypes; // 只展示这些服务类型的订阅项, null为全部

    public enum ConfigStrategy {
        LocalData, // 只用本地配置
        OnlineDataFirst // 先用网络配置, 找不到场景再用本地配置
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * build() returns this same instance, so setters called afterwards still change it.
         */
        private final SubscribeParams params = new SubscribeParams();

        public Builder setConfigStrategy(ConfigStrategy configStrategy) {
            params.configStrategy = configStrategy;
            return this;
        }

        public Builder setScene(Scene scene) {
            params.scene = scene;
            return this;
        }

        public Builder setISubscribe(ISubscribe iSubscribe) {
            params.iSubscribe = iSubscribe;
            return this;
        }

        public SubscribeParams build() {
            return params;
        }
    }
}
