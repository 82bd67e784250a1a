/*
 * Connects the subscription SDK to the Unity game: it listens for Unity events, passes the
 * purchase page data to Unity, relays Unity's clicks back to the SDK, and persists the subscribed
 * flag and the VIP reward time. prepareSubscribe builds the SDK parameters. When the SDK shows the
 * custom style, the data, scene and event callback are stored in fields and a JSON summary is sent
 * to Unity. Later Unity calls to onSubscribeState need all three fields, so before a page is shown
 * they are only logged. Purchase results arrive in onResult, and refreshSubscribedState brings the
 * stored flag in line with the billing history.
 */
package com.pribenia.mrgunshooting.helper;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.PurchaseRecovery;
import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.client.custom.CustomStyle;
import com.cs.bd.subscribe.client.custom.ExitStatus;
import com.cs.bd.subscribe.client.custom.ICustomEvent;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeResult;
import com.pribenia.mrgunshooting.activity.GameActivity;
import com.pribenia.mrgunshooting.unityevent.SimpleUnityEventListener;
import com.pribenia.mrgunshooting.unityevent.UnityEventHandler;
import com.pribenia.mrgunshooting.utils.DataUtils;
import com.pribenia.mrgunshooting.utils.Logger;
import com.pribenia.mrgunshooting.utils.PrefixedTag;
import com.pribenia.mrgunshooting.utils.TimeUtils;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubscribeController extends SimpleUnityEventListener implements
        ISubscribe {

    private static volatile SubscribeController sInstance;
    private final Context appContext;
    /**
     * A namespaced view of LaunchStateStore's preferences file; it holds is_subscribed and
     * last_vip_reward_timestamp.
     */
    private final PrefixedTag subscribedStore;
    /**
     * These three are set together when the SDK shows the custom page and cleared at each
     * prepareSubscribe; onSubscribeState refuses to act while any of them is null.
     */
    private SubscribeData subscribeData;
    private ICustomEvent uiCallback;
    private Scene subscribeScene;
    /**
     * The item Unity chose; -1 means none and blocks buy_click. Only onSubscribeItemClick sets it.
     */
    private int selectedItemIndex = -1;

    public static SubscribeController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SubscribeController.class) {
                if (sInstance == null) {
                    sInstance = new SubscribeController(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private SubscribeController(Context context) {
        appContext = context.getApplicationContext();
        subscribedStore = LaunchStateStore.getInstance(context)
                .getStore("subscribe_ctrl");
        // The singleton is registered with UnityEventHandler as soon as it is created by its first
        // getInstance call.
        UnityEventHandler.getInstance().add(this);
    }

    public void refreshSubscribedState() {
        Logger.logDebug("SubscribeController", "refreshSubscribedState: 尝试刷新订阅状态");
        // Queries the billing history; a null or failed result leaves the stored flag unchanged.
        PurchaseRecovery.recover(appContext, new BillingCallbacks.PurchaseListener() {
            @Override
            public void onQueryPurchasesFinished(PurchaseResult purchaseResult) {
                if (purchaseResult == null || !purchaseResult.isSuccess()) {
                    Logger.logDebug("SubscribeController",
                            "onQueryPurchasesFinished: 无法查询订阅状态");
                    return;
                }
                boolean subscribed = false;
                // Any purchase whose SKU the result reports as a subscription marks the user
                // subscribed; an empty purchase list gives false.
                for (Purchase purchase : purchaseResult.getPurchases()) {
                    // 包含该订阅 id 视为已经订阅
                    if (purchaseResult.isSubscription(purchase.getSku())) {
                        subscribed = true;
                        break;
                    }
                }
                Logger.logDebug("SubscribeController",
                        "onQueryPurchasesFinished: 订阅状态查询结果：" + subscribed);
                // Copied into a final local so the delayed Runnable can read it.
                final boolean subscribedNow = subscribed;
                // The flag is saved at once, but Unity is told only when the flag changes, 2000 ms
                // later on the main thread. Example: stored true and no subscription found saves
                // false and then calls callSubscribeCancel.
                if (subscribed != isSubscribed()) {
                    setSubscribed(subscribed);
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug("SubscribeController",
                                    "onQueryPurchasesFinished: 订阅状态发生变化，触发u3d回调");
                            if (subscribedNow) {
                                UnityEventHandler.getInstance().callSubscribeSuccess();
                            } else {
                                UnityEventHandler.getInstance().callSubscribeCancel();
                            }
                        }
                    }, 2000L);
                }
            }
        });
    }

    @Override
    public void querySubscribeState() {
        super.querySubscribeState();
        // Answers Unity from the stored flag alone, without querying billing.
        boolean subscribed = isSubscribed();
        UnityEventHandler.getInstance().callSubscribeState(subscribed);
    }

    @Override
    public void onGameEntered() {
        super.onGameEntered();
        // Subscribed players get one VIP reward unit for each day between the start-of-day values
        // of the last reward time and now.
        if (isSubscribed()) {
            long lastVipRewardTime = getLastVipRewardTime();
            // Both -1 (never set) and 0 count as unset; the first entry only stores the current
            // time, with no reward.
            if (lastVipRewardTime <= 0) {
                setLastVipRewardTime(System.currentTimeMillis());
                Logger.logDebug("SubscribeController",
                        "onGameEntered: 当前没有第一次奖励vip的时间戳，保存当前时间");
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                // A clock earlier than the stored time, or the same day, gives no reward and keeps
                // the stored time.
                if (currentTimeMillis > lastVipRewardTime &&
                        TimeUtils.isDifferentDay(lastVipRewardTime, currentTimeMillis)) {
                    long lastVipRewardDate = TimeUtils.getStartOfDay(lastVipRewardTime);
                    long currentVipRewardDate = TimeUtils.getStartOfDay(currentTimeMillis);
                    // Example: a last reward at 23:00 and an entry at 08:00 two days later give
                    // start-of-day values 2 days apart, so vipReward is 2, and the stored time
                    // then moves to now.
                    int vipReward = (int) ((currentVipRewardDate - lastVipRewardDate) /
                            TimeUnit.DAYS.toMillis(1));
                    UnityEventHandler.getInstance().callRewardForVip(vipReward);
                    Logger.logDebug("SubscribeController",
                            "onGameEntered: 发送vip奖励，days=" + vipReward);
                    setLastVipRewardTime(currentTimeMillis);
                } else {
                    Logger.logDebug("SubscribeController",
                            "onGameEntered: 已记录的奖励时间戳与当前未间隔大于等于一个日期，不作处理");
                }
            }
        }
    }

    @Override
    public void prepareSubscribe(String type) {
        Logger.logDebug("SubscribeController", "prepareSubscribe: 检查配置");
        super.prepareSubscribe(type);
        // Clearing the previous page's state makes onSubscribeState reject Unity calls until the
        // new page is shown.
        subscribeData = null;
        subscribeScene = null;
        uiCallback = null;
        // The one-element array lets the UI callback read the scene that was created
        // inline in the same expression.
        final Scene[] scenes = new Scene[1];
        // Online configuration is preferred, and type is parsed into the scene id. The one-element
        // array is filled with the scene so that show can store it.
        SubscribeParams subscribeParams = SubscribeParams.builder()
                .setConfigStrategy(SubscribeParams.ConfigStrategy.OnlineDataFirst)
                .setScene(scenes[0] = new Scene(
                        DataUtils.parseInt(type, 1)) {
                    // Each style id gets a fresh CustomStyle whose show passes the id to Unity as
                    // the page type.
                    @Override
                    public CustomStyle getCustomStyle(final int styleId) {
                        Logger.logDebug("SubscribeController", "getCustomUI: styleId = " + styleId);
                        return new CustomStyle() {
                            @Override
                            public void show(SubscribeData data,
                                          ICustomEvent event) {
                                // The SDK calls show with the page data; storing data, scene and
                                // event here is what later lets onSubscribeState act.
                                subscribeData = data;
                                subscribeScene = scenes[0];
                                uiCallback = event;
                                Gson gson = new Gson();
                                SubscribeDataSum dataSum = new SubscribeDataSum();
                                dataSum.setBanner(data.getBanner());
                                List<String> itemTitle = new ArrayList<>();
                                List<String> itemSubTitle = new ArrayList<>();
                                List<String> itemSubscribeId = new ArrayList<>();
                                // Titles, subtitles and ids go into three parallel lists in item
                                // order, so an item index from Unity matches the subscribeData
                                // list index that buy_click uses.
                                for (int n = 0; n < data.getSubscribeItems().size(); n++) {
                                    SubscribeData.SubscribeItem subscribeItem =
                                            data.getSubscribeItems().get(n);
                                    itemTitle.add(subscribeItem.getItemTitle());
                                    itemSubTitle.add(subscribeItem.getItemSubTitle());
                                    itemSubscribeId.add(subscribeItem.getSubscribeId());
                                    Logger.logDebug("SubscribeController", "Title :"
                                            + subscribeItem.getItemTitle() + "，" + "SubTitle："
                                            + subscribeItem.getItemSubTitle() + "，" + "SubscribeId："
                                            + subscribeItem.getSubscribeId());
                                }
                                dataSum.setOrganic(BuyChannelApi
                                        .getBuyChannelBean(appContext).a());
                                dataSum.setItemTitle(itemTitle);
                                dataSum.setItemSubTitle(itemSubTitle);
                                dataSum.setItemSubscribeId(itemSubscribeId);
                                dataSum.setType(styleId);
                                // Runs only once the fields are set, so the show event is reported
                                // to the SDK through uiCallback.onShow before Unity is asked to
                                // render the page.
                                onSubscribeState("show");
                                UnityEventHandler.getInstance()
                                        .callShowSubscribePage(gson.toJson(dataSum));
                            }
                        };
                    }
                })
                .setISubscribe(new ISubscribe() {
                    // This result listener does nothing; purchase results reach this class's
                    // onResult because buy_click passes this to onBuyClick.
                    @Override
                    public void onResult(SubscribeResult subscribeResult) {

                    }
                })
                .build();
        // Hands the parameters to the SDK, which then calls getCustomStyle and show to display the
        // page.
        PurchaseRecovery.showSubscribe(appContext, subscribeParams);
    }

    @Override
    public void onSubscribeState(String state) {
        super.onSubscribeState(state);
        // All three fields must have been set by the SDK's show callback; otherwise the Unity call
        // is only logged.
        if (subscribeData == null || uiCallback == null || subscribeScene == null) {
            Logger.logDebug("SubscribeController",
                    "onSubscribeState: 当前状态异常，无法相应 u3d 调用");
            return;
        }
        Logger.logDebug("SubscribeController", "onSubscribeState: " + state);
        switch (state) {
            case "show":
                uiCallback.onShow(subscribeScene);
                break;
            case "buy_click":
                // buy_click needs a current Unity activity and an item chosen through
                // onSubscribeItemClick; the item is looked up by that index in subscribeData, with
                // this object as the result listener.
                Activity activity = UnityPlayer.currentActivity;
                if (activity != null && selectedItemIndex != -1) {
                    uiCallback.onBuyClick(activity, subscribeScene, subscribeData.getSubscribeItems()
                            .get(selectedItemIndex), null, this);
                    // The activity is read again; when it is a GameActivity, its ad helper is also
                    // told about the click.
                    Activity myActivity = UnityPlayer.currentActivity;
                    if (myActivity instanceof GameActivity) {
                        ((GameActivity) myActivity).getAdHelper().onBuyClick();
                    }
                } else {
                    Logger.logError("SubscribeController",
                            "onSubscribeState: u3d 调用 onSubscribeState：BuyClick 时其内部的 Activity 不存在");
                }
                break;
            // exit is reported as a back-button exit; finish_video_show and any other state do
            // nothing.
            case "exit":
                uiCallback.onExit(subscribeScene, ExitStatus.BACK_BUTON);
                break;
            case "finish_video_show":
                break;
        }
    }

    @Override
    public void onSubscribeItemClick(int position) {
        // The index is stored first because buy_click reads it.
        selectedItemIndex = position;
        onSubscribeState("buy_click");
    }

    @Override
    public void onResult(SubscribeResult subscribeResult) {
        // Only StatusCode.OK changes state: the flag is saved, Unity is told, a local broadcast
        // goes out, the VIP reward time is reset to now, and an AppsFlyer event is tracked. Every
        // other status code is ignored.
        if (subscribeResult.getStatusCode() == StatusCode.OK) {
            Logger.logDebug("SubscribeController", "onSubscribeFinish: 成功订阅");
            setSubscribed(true);
            UnityEventHandler.getInstance().callSubscribeSuccess();
            SubscribeReceiver.notifySubscribed(appContext);
            setLastVipRewardTime(System.currentTimeMillis());
            AppsFlyerLib.getInstance().trackEvent(appContext, "self_subscribe", null);
        }
    }

    //============================= 以下为持久化订阅状态相关 ================================//

    public boolean isSubscribed() {
        return subscribedStore.getBoolean("is_subscribed", false);
    }

    private void setSubscribed(boolean subscribed) {
        subscribedStore.putBoolean("is_subscribed", subscribed);
    }

    public long getLastVipRewardTime() {
        // -1 marks that no reward time is stored yet; onGameEntered treats any value at or below 0
        // as unset.
        return subscribedStore.getLong("last_vip_reward_timestamp", -1L);
    }

    public void setLastVipRewardTime(long lastVipRewardTime) {
        subscribedStore.putLong("last_vip_reward_timestamp", lastVipRewardTime);
    }

}
