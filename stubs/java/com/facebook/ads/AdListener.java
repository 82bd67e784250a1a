/*
 * Stand-in for Facebook Audience Network's ad listener (com.facebook.ads.AdListener); the stand-in ads
 * report to their ad service instead.
 */
package com.facebook.ads;

public interface AdListener {
}
