package com.beldafen.advertisingsdk.abtest;

/**
 * AB监听回调接口
 *
 */

public interface AbTestListener {

    /**
     * 获取到abtest数据
     *
     * @param data abtest数据
     */
    void onSuccess(String data, int[] testIds);

    /**
     * 获取abtest数据失败
     *
     * @param errorMsg 错误信息
     */
    void onFailure(String errorMsg, int[] testIds);
}
