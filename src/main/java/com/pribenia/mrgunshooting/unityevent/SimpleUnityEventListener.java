/*
 * Base implementation of UnityEventListener that forwards every callback unchanged to an optional
 * delegate given at construction, and does nothing when that delegate is null. Subclasses override
 * only the callbacks they need; calling super from an override keeps the forwarding, as
 * UnityEventHandler does for uploadStatistic. The delegate is fixed for the object's lifetime, so
 * a listener built with the no-argument constructor never forwards anything.
 */
package com.pribenia.mrgunshooting.unityevent;

public abstract class SimpleUnityEventListener implements UnityEventListener {

    /**
     * Final and possibly null; each method checks it before calling through, so a null delegate
     * turns the whole class into a no-op listener.
     */
    private final UnityEventListener mProxy;

    /**
     * Lets subclasses call the delegate directly, which bypasses their own overrides of the same
     * callback.
     */
    protected UnityEventListener getProxy() {return mProxy;}

    public SimpleUnityEventListener() {this(null);}

    public SimpleUnityEventListener(UnityEventListener proxy) {
        mProxy = proxy;
    }

    @Override
    public void onGameEntered() {
        if (mProxy != null) {
            mProxy.onGameEntered();
        }
    }

    @Override
    public void onRoundStart() {
        if (mProxy != null) {
            mProxy.onRoundStart();
        }
    }

    @Override
    public void onRoundOver() {
        if (mProxy != null) {
            mProxy.onRoundOver();
        }
    }

    @Override
    public void showRoundOverInterstitialAd() {
        if (mProxy != null) {
            mProxy.showRoundOverInterstitialAd();
        }
    }

    @Override
    public void showRewardAd() {
        if (mProxy != null) {
            mProxy.showRewardAd();
        }
    }

    @Override
    public void uploadStatistic(String tabCategory, String position, String entrance, String associatedObj) {
        if (mProxy != null) {
            mProxy.uploadStatistic(tabCategory, position, entrance, associatedObj);
        }
    }

    @Override
    public void prepareSubscribe(String optionCode) {
        if (mProxy != null) {
            mProxy.prepareSubscribe(optionCode);
        }
    }

    @Override
    public void onSubscribeState(String state) {
        if (mProxy != null) {
            mProxy.onSubscribeState(state);
        }
    }

    @Override
    public void onSubscribeItemClick(int index) {
        if (mProxy != null) {
            mProxy.onSubscribeItemClick(index);
        }
    }

    @Override
    public void setBannerActive(boolean active) {
        if (mProxy != null) {
            mProxy.setBannerActive(active);
        }
    }

    @Override
    public void querySubscribeState() {
        if (mProxy != null) {
            mProxy.querySubscribeState();
        }
    }

    @Override
    public void toast(String msg) {
        if (mProxy != null) {
            mProxy.toast(msg);
        }
    }
}
