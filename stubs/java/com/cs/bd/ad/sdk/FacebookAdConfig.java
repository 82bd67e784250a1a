/*
 * Stand-in for the in-house ad service's Facebook options (com.cs.bd.ad.sdk.FacebookAdConfig); none are set.
 */
package com.cs.bd.ad.sdk;

public class FacebookAdConfig {
}
