package com.cs.bd.subscribe.client.custom;

/**
 * 客户端自定义的订阅界面
 */
public interface CustomStyle {
    /**
     * The view gets the scene's data. It reports show, buy and exit back through event.
     */
    void show(SubscribeData data, ICustomEvent event);
}
