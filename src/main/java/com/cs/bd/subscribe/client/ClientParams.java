package com.cs.bd.subscribe.client;

/**
 * 客户端参数: 渠道信息, 是否新用户, 安装时间
 */
public class ClientParams {
    /**
     * This is the only field that can change, through setChannelInfo.
     */
    private ChannelInfo channelInfo;
    private final boolean newUser;
    private final long installTime;

    public ClientParams(ChannelInfo channelInfo, boolean newUser, long installTime) {
        this.channelInfo = channelInfo;
        this.newUser = newUser;
        this.installTime = installTime;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannel() {
        // The channel and user type are read from the current channel info, so they follow
        // setChannelInfo.
        return channelInfo.getBuyChannel();
    }

    public Integer getUserType() {
        return channelInfo.getUserFrom();
    }

    public boolean isNewUser() {
        return newUser;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Override
    public String toString() {
        // For example "abc&2, newUser=true, installTime=1000".
        return channelInfo + ", newUser=" + newUser + ", installTime=" + installTime;
    }
}
