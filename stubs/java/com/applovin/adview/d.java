/*
 * Stand-in for AppLovin's interstitial dialog, under the obfuscated name its callers use
 * (com.applovin.adview.d): four a(listener) setters and a() to show.
 */
package com.applovin.adview;

public interface d {
    void a(com.applovin.b.d listener);

    void a(com.applovin.b.c listener);

    void a(com.applovin.b.j listener);

    void a(com.applovin.b.b listener);

    void a();
}
