/*
 * Stand-in for MoPub's reward (com.mopub.common.MoPubReward).
 */
package com.mopub.common;

public class MoPubReward {
}
