/*
 * Holds five fixed ad type name strings in a shared public array.
 */
package com.beldafen.advertisingsdk.adsdk.util;

/**
 * 广告类型的名称
 */
public class AdTypeNames {
    public static final String[] adTypeNames =
        {"reward", "banner", "scene", "exit_scene", "enter_scene"};
}
