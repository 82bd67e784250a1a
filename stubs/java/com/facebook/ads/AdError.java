/*
 * Stand-in for Facebook Audience Network's error (com.facebook.ads.AdError); the stand-in ads don't fail,
 * so none is made.
 */
package com.facebook.ads;

public class AdError {
}
