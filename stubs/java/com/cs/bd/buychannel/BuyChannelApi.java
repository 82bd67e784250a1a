/*
 * Stand-in for the attribution (buy channel) SDK's entry point. No attribution service is reached: the
 * channel is the organic one of the init params until a change is reported through reportChange, which
 * tells the registered listeners and calls the protocol-19 handler, as the SDK does on a new attribution.
 */
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuyChannelApi {
    private static BuySdkInitParams sParams;
    private static BuyChannelBean sBean;
    private static final List<BuyChannelListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void preInit(boolean isMainProcess, Context context) {
    }

    public static void init(Context context, BuySdkInitParams params) {
        sParams = params;
        sBean = new BuyChannelBean(params.getChannel(), BuyChannelBean.USER_TYPE_ORGANIC, true);
    }

    public static BuyChannelBean getBuyChannelBean(Context context) {
        return sBean;
    }

    public static void registerBuyChannelListener(Context context, BuyChannelListener listener) {
        LISTENERS.add(listener);
    }

    /** What the attribution service would report: the user came through another channel. */
    public static void reportChange(Context context, String buyChannel, int userType) {
        sBean = new BuyChannelBean(buyChannel, userType, false);
        for (BuyChannelListener listener : LISTENERS) {
            listener.onBuyChannelChanged(buyChannel);
        }
        if (sParams.getProtocal19Handler() != null) {
            sParams.getProtocal19Handler().uploadProtocal19();
        }
    }
}
