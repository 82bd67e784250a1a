/*
 * Stand-in for the in-house ad service's client parameters (com.cs.bd.ad.params.ClientParams).
 */
package com.cs.bd.ad.params;

public class ClientParams {
    private final String buyChannel;

    public ClientParams(String buyChannel, long installTime, boolean isNewUser) {
        this.buyChannel = buyChannel;
    }

    public String getBuyChannel() {
        return buyChannel;
    }
}
