package com.cs.bd.subscribe;

import android.content.Context;

import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.BillingClient;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.client.ChannelInfo;
import com.cs.bd.subscribe.client.ClientParams;
import com.cs.bd.subscribe.client.SubscribeParams;

/**
 * 订阅SDK入口: 初始化, 更新渠道信息, 展示订阅界面, 恢复(查询)已有订单
 */
public class PurchaseRecovery {

    public static void init(Context context, SubscribeParams params) {
        SubscribeManager.getInstance(context).init(params.toInitParams());
    }

    /** The new channel, for both the client params and the user cache (one object). */
    public static void updateChannelInfo(Context context, ChannelInfo channelInfo) {
        // With no client params cached, the new channel is not kept anywhere.
        ClientParams clientParams = SubscribeManager.getInstance(context).getCache().getClientParams();
        if (clientParams != null) {
            clientParams.setChannelInfo(channelInfo);
        }
    }

    public static void showSubscribe(Context context, com.cs.bd.subscribe.client.param.SubscribeParams params) {
        SubscribeManager.getInstance(context).showSubscribe(context, params);
    }

    /**
     * 查询已拥有且签名有效的订阅和内购订单, 结果交给listener
     */
    public static void recover(Context context, final BillingCallbacks.PurchaseListener listener) {
        // The one-slot array lets the listener reach the client it is passed to while that client
        // is being built.
        final BillingClient[] client = new BillingClient[1];
        client[0] = new BillingClient(context, SubscribeManager.getInstance(context).getLicenseKey(),
                new BillingCallbacks.SetupListener() {
                    @Override
                    public void onBillingClientSetupFinished() {
                    }

                    @Override
                    public void onPurchasesUpdated(PurchaseResult result) {
                    }

                    @Override
                    public void onQueryPurchasesFinished(PurchaseResult result) {
                        // The connection is ended after its single query answer, on a failed setup
                        // as well, and then the result is passed on.
                        client[0].endConnection();
                        listener.onQueryPurchasesFinished(result);
                    }
                });
    }
}
