package com.cs.bd.subscribe.data;

import com.cs.bd.subscribe.client.ChannelInfo;
import com.cs.bd.subscribe.client.ClientParams;

/**
 * 用户信息: 取自初始化时给的客户端参数
 */
public class UserCache {
    /**
     * This is null until SdkCache.setClientParams is called. Every getter here throws
     * NullPointerException before then.
     */
    protected ClientParams clientParams;

    public ChannelInfo getBuyChannelInfo() {
        return clientParams.getChannelInfo();
    }

    /**
     * The upgrade time is the install time the client gave.
     */
    public long getUpgradeTime() {
        return clientParams.getInstallTime();
    }

    /**
     * Any user the client did not flag as new counts as an upgrade.
     */
    public boolean isUpgrade() {
        return !clientParams.isNewUser();
    }
}
