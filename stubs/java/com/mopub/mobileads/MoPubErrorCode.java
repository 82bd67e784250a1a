/*
 * Stand-in for MoPub's error codes (com.mopub.mobileads.MoPubErrorCode).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_FAILURE, VIDEO_PLAYBACK_ERROR
}
