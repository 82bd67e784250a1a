/*
 * Process-wide bridge between the Unity game and the Android side. Incoming UnityEventListener
 * callbacks are fanned out to any number of registered listeners, and the call* methods push named
 * messages back into Unity. getInstance builds a MultiProxyHandler bound to the main looper and
 * passes its proxy object to the superclass. Every inherited callback therefore goes from the
 * superclass to that proxy and on to MultiProxyHandler.invoke, which reposts to the main thread if
 * needed and then calls each listener added through add.
 */
package com.pribenia.mrgunshooting.unityevent;

import android.os.Handler;
import android.os.Looper;

import com.pribenia.mrgunshooting.GameApplication;
import com.pribenia.mrgunshooting.statistic.StatisticUploader;
import com.pribenia.mrgunshooting.helper.AbTestHelper;
import com.pribenia.mrgunshooting.utils.MultiProxyHandler;
import com.unity3d.player.UnityPlayer;

public class UnityEventHandler extends SimpleUnityEventListener {

    public static final String TAG = "UnityEventHandler";

    private static volatile UnityEventHandler sInstance = null;

    /**
     * The handler that owns the listener list; the superclass holds the proxy object this handler
     * created, not the handler itself.
     */
    private MultiProxyHandler mProxy;

    /**
     * Lazily creates the single instance; because the handler is bound to Looper.getMainLooper(),
     * listener callbacks dispatched through it run on the main thread.
     */
    public static synchronized UnityEventHandler getInstance() {
        if (sInstance == null) {
            synchronized (UnityEventHandler.class) {
                if (sInstance == null) {
                    MultiProxyHandler proxyHandler = MultiProxyHandler.createProxy(UnityEventListener.class,
                            new Handler(Looper.getMainLooper()));
                    sInstance = new UnityEventHandler(proxyHandler);
                }
            }
        }
        return sInstance;
    }

    public UnityEventHandler(MultiProxyHandler proxy) {
        super(proxy.getTarget());
        mProxy = proxy;
    }

    /**
     * Registration is plain list insertion, so adding the same listener twice makes it receive
     * each callback twice; remove drops one occurrence.
     */
    public boolean add(UnityEventListener listener) {
        return mProxy.addListener(listener);
    }

    public boolean remove(UnityEventListener listener) {
        return mProxy.removeListener(listener);
    }

    @Override
    public void uploadStatistic(String tabCategory, String position, String entrance, String associatedObj) {
        super.uploadStatistic(tabCategory, position, entrance, associatedObj);
        // Besides forwarding to listeners, also reports the four values under the fixed id 1677.
        StatisticUploader.report(GameApplication.getAppContext(), 1677, tabCategory, position, entrance, associatedObj);
    }

    private void sendMessageToUnity(String methodName, String msg) {

        // UnitySendMessage calls methodName on the Unity scene object named AndroidToUnity, with
        // msg as its single string argument, so the method names used here have to match methods
        // on that object.
        UnityPlayer.UnitySendMessage("AndroidToUnity", methodName, msg);
    }

    public void callRewardFinished(boolean finish) {
        sendMessageToUnity("VideoReward", Boolean.toString(finish));
    }

    public void callShowSubscribePage(String data) {
        sendMessageToUnity("openPurchaseDialog", data);
    }

    public void callSubscribeSuccess() {
        sendMessageToUnity("PurchaseSuccess", "");
    }

    public void callSubscribeState(boolean isSubscribe) {
        // One message per outcome: true sends PurchaseSuccess and false sends PurchaseCancel, both
        // with an empty payload.
        sendMessageToUnity(isSubscribe ? "PurchaseSuccess" : "PurchaseCancel", "");
    }

    public void callSubscribeCancel() {
        sendMessageToUnity("PurchaseCancel", "");
    }

    public boolean isVideoAdReady() {
        return true;
    }

    public void closeLog() {
        sendMessageToUnity("CloseLog", "");
    }

    /**
     * Coins travel as decimal text; for example, 250 becomes "250".
     */
    public void addCoins(int coins) {
        sendMessageToUnity("addCoins", Integer.toString(coins));
    }

    public void callRewardForVip(int days) {
        sendMessageToUnity("RewardForVip", String.valueOf(days));
    }

    public String getAbData(String id){
        com.cpcphone.abtestcenter.b.b.a("Result", AbTestHelper.getInstance().getResult());
        return AbTestHelper.getInstance().getResult().replace("switch", "_switch");
    }

}
