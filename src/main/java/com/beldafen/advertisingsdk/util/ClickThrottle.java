package com.beldafen.advertisingsdk.util;

/** Tells a second click within one second from a real one. */
public class ClickThrottle {

    private long lastClickTime;

    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
