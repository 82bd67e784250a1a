/*
 * Builds AdSet objects by collecting AdType entries into a list and then adding them, in list
 * order, to an AdSet.Builder. Each private add helper appends a fixed group of entries, unless
 * AdLogger.hasFlagFile returns true for that helper's file name; in that case the whole group is
 * left out. buildDefaultAdSet and buildAltAdSet differ only in which helpers they call, and both
 * of them call addAdmobNativeTypes.
 */
package com.beldafen.advertisingsdk.adsdk.util;

import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.AdSet.AdType;
import com.beldafen.advertisingsdk.util.AdLogger;

import java.util.ArrayList;

/**
 * 广告对象的生产厂
 *
 */
public class AdSetFactory {
    /**
     * 原生及banner广告的AdSet
     *
     * @return AdSet
     */
    public static AdSet buildDefaultAdSet() {
        AdSet.Builder builder = new AdSet.Builder();
        ArrayList<AdType> list = new ArrayList<>();
        // The order of the helper calls fixes the order in which entries reach the builder.
        addFbNativeTypes(list);
        addAdmobNativeTypes(list);
        addAdmobBannerTypes(list);
        addMopubBannerTypes(list);

        for (AdType type : list) {
            builder.add(type);
        }

        return builder.build();
    }

    /**
     * 空的AdSet
     *
     * @return AdSet
     */
    public static AdSet buildEmptyAdSet() {
        AdSet.Builder builder = new AdSet.Builder();
        // The list is never filled, so the loop adds nothing and the builder builds with no types
        // added.
        ArrayList<AdType> list = new ArrayList<>();
        for (AdType type : list) {
            builder.add(type);
        }

        return builder.build();
    }

    /**
     * 包含插屏广告的AdSet
     *
     * @return AdSet
     */
    public static AdSet buildAltAdSet() {
        AdSet.Builder builder = new AdSet.Builder();
        ArrayList<AdType> list = new ArrayList<>();
        addFbInterTypes(list);
        // Besides the helpers named for interstitials, this set also takes the single entry from
        // addAdmobNativeTypes.
        addAdmobNativeTypes(list);
        addAdmobInterTypes(list);
        addMopubInterTypes(list);
        addApplovinInterTypes(list);
        for (AdType type : list) {
            builder.add(type);
        }
        return builder.build();
    }

    private static void addMopubBannerTypes(ArrayList<AdType> types) {
        // When the flag check is true, both entries are skipped together; otherwise they are
        // appended in the order shown.
        if (AdLogger.hasFlagFile("/nomopubbanner.txt")) {
            return;
        }

        types.add(new AdType(39, 5));
        types.add(new AdType(39, 1));
    }

    private static void addMopubInterTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/nomopubinter.txt")) {
            return;
        }

        types.add(new AdType(39, 2));
    }

    private static void addAdmobBannerTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("noadmobbanner.txt")) {
            return;
        }

        types.add(new AdType(8, 1));
        types.add(new AdType(8, 5));
    }

    private static void addAdmobNativeTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/noadmobnative.txt")) {
            return;
        }

        types.add(new AdType(8, 3));
    }

    private static void addAdmobInterTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/noadmobinter.txt")) {
            return;
        }

        types.add(new AdType(8, 2));
    }

    private static void addFbNativeTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/nofbnative.txt")) {
            return;
        }

        types.add(new AdType(2, 3));
        types.add(new AdType(11, 3));
    }

    private static void addFbInterTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/nofbinter.txt")) {
            return;
        }

        // Uses the same two first values as addFbNativeTypes, but paired with -1 instead of 3.
        types.add(new AdType(2, -1));
        types.add(new AdType(11, -1));
    }

    private static void addApplovinInterTypes(ArrayList<AdType> types) {
        if (AdLogger.hasFlagFile("/noapplovininter.txt")) {
            return;
        }

        // This entry is added last, so it comes after every other entry in buildAltAdSet.
        types.add(new AdType(20, 2));
    }
}
