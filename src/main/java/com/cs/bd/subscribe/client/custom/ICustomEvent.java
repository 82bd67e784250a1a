package com.cs.bd.subscribe.client.custom;

import android.app.Activity;

import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;

/**
 * 自定义界面告诉SDK的事件: 展示, 购买, 退出
 */
public interface ICustomEvent {
    void onShow(Scene scene);

    /**
     * The purchase result for item is expected back through callback.
     */
    void onBuyClick(Activity activity, Scene scene, SubscribeData.SubscribeItem item, String uid, ISubscribe callback);

    void onExit(Scene scene, ExitStatus exitStatus);
}
