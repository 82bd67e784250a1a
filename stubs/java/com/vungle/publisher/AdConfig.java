/*
 * Stand-in for Vungle's play options (com.vungle.publisher.AdConfig, SDK 5); none are set.
 */
package com.vungle.publisher;

public class AdConfig {
}
