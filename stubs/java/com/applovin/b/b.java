/*
 * Stand-in for one of AppLovin's listener types, under the obfuscated name its callers use (com.applovin.b.b).
 */
package com.applovin.b;

public interface b {
}
