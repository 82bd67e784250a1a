/*
 * Stand-in for the in-house ad service's client parameters (com.cs.bd.ad.params.ClientParams).
 */
package com.cs.bd.ad.params;

public class ClientParams {
    private final String buyChannel;
    private final long installTime;
    private final boolean isNewUser;

    public ClientParams(String buyChannel, long installTime, boolean isNewUser) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.isNewUser = isNewUser;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    @Override
    public String toString() {
        return "ClientParams{" + buyChannel + ", " + installTime + ", " + isNewUser + "}";
    }
}
