/* Stand-in for the attribution SDK's helper that gives the channel field of the protocol-19 extra. */
package com.cs.bd.buychannel.buyChannel.e;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelApi;

public class b {
    public static String b(Context context) {
        return BuyChannelApi.getBuyChannelBean(context).getBuyChannel();
    }
}
