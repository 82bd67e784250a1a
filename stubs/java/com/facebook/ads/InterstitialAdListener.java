/*
 * Stand-in for Facebook Audience Network's interstitial listener (com.facebook.ads).
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
}
