/* Stand-in for the attribution SDK's listener of channel changes. */
package com.cs.bd.buychannel;

public interface BuyChannelListener {
    void onBuyChannelChanged(String buyChannel);
}
