package com.beldafen.advertisingsdk;

/**
 * 广告展示回调
 */
public class AdCallbackAdapter {

    public void onStart(){

    }
    public void onDismiss(){

    }
    public void onError(){

    }
}
