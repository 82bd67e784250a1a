/*
 * Holds at most one AdModule per position in a HashMap. removeModule calls destroy on the module
 * it takes out before returning it. putModule simply replaces any module already at that position
 * without destroying it.
 */
package com.beldafen.advertisingsdk.adsdk.cache;

import com.beldafen.advertisingsdk.adsdk.AdModule;

import java.util.HashMap;

public class AdModuleCache {
    private HashMap<Integer, AdModule> modulesByPosition;

    public AdModuleCache() {
        modulesByPosition = new HashMap<>();
    }

    public void putModule(int position, AdModule module) {
        modulesByPosition.put(position, module);
    }

    public AdModule getModule(int position) {
        return modulesByPosition.get(position);
    }

    public AdModule removeModule(int position) {
        AdModule remove = modulesByPosition.remove(position);
        if (remove != null) {
            remove.destroy();
        }
        return remove;
    }
}
