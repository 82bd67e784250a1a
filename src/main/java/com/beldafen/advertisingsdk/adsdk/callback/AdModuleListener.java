/*
 * Callbacks notified when an AdModule is added or removed.
 */
package com.beldafen.advertisingsdk.adsdk.callback;

import com.beldafen.advertisingsdk.adsdk.AdModule;

public interface AdModuleListener {
	void onModuleAdded(AdModule module);
	void onModuleRemoved(AdModule module);
}
