/*
 * Stand-in for MoPub's error codes (com.mopub.mobileads.MoPubErrorCode); the stand-in ads don't fail,
 * so no code is given.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
