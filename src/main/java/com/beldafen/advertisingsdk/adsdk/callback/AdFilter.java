/*
 * A single boolean check on an AdModule, given a result listener; AdLoaderFactory hands out
 * implementations.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.AdModule;

public interface AdFilter {
	boolean shouldFilter(AdModule module, AdResultListener listener);
}
