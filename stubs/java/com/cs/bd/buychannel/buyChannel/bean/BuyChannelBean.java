/* Stand-in for the attribution SDK's result: the buy channel and user type, and whether it is organic. */
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelBean {
    public static final int USER_TYPE_ORGANIC = 0;

    private final String buyChannel;
    private final int userType;
    private final boolean organic;

    public BuyChannelBean(String buyChannel, int userType, boolean organic) {
        this.buyChannel = buyChannel;
        this.userType = userType;
        this.organic = organic;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public int getUserType() {
        return userType;
    }

    /** Whether the user came organically, not through a bought channel. */
    public boolean a() {
        return organic;
    }
}
