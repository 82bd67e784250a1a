package com.cs.bd.subscribe.client;

/**
 * 买量渠道信息: 渠道和用户类型
 */
public class ChannelInfo {
    private final String buyChannel;
    private final int userType;

    public ChannelInfo(String buyChannel, int userType) {
        this.buyChannel = buyChannel;
        this.userType = userType;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public Integer getUserFrom() {
        return userType;
    }

    @Override
    public String toString() {
        // For example, channel "abc" with user type 2 gives "abc&2".
        return buyChannel + "&" + userType;
    }
}
