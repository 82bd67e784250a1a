package com.cs.bd.subscribe.client;

/**
 * SDK初始化参数
 */
public class InitParams {
    /**
     * Fields are set directly; toString shows only the client params and debug.
     */
    public ClientParams clientParams;
    public Object cacheParams;
    public Object requestParams;
    public boolean debug; // 测试标识, 为true时AB请求用测试入口
    public String licenseKey; // 应用的公钥, 用于验证订单签名

    @Override
    public String toString() {
        return "InitParams{" + clientParams + ", debug=" + debug + "}";
    }
}
