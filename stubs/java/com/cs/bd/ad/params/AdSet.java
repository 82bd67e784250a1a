/*
 * Stand-in for the in-house ad service's list of ad kinds (com.cs.bd.ad.params.AdSet): pairs of ad source
 * (2/11 Facebook, 8 AdMob, 39 MoPub, 20 AppLovin) and ad type (1/5 banner, 2/-1 interstitial, 3 native).
 */
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSet {

    public static class AdType {
        public final int mAdvDataSource;
        public final int mOnlineAdvType;

        public AdType(int advDataSource, int onlineAdvType) {
            mAdvDataSource = advDataSource;
            mOnlineAdvType = onlineAdvType;
        }

        @Override
        public String toString() {
            return mAdvDataSource + "/" + mOnlineAdvType;
        }
    }

    public static class Builder {
        private final List<AdType> types = new ArrayList<>();

        public Builder add(AdType type) {
            types.add(type);
            return this;
        }

        public AdSet build() {
            return new AdSet(types);
        }
    }

    private final List<AdType> types;

    private AdSet(List<AdType> types) {
        this.types = Collections.unmodifiableList(new ArrayList<>(types));
    }

    public List<AdType> getAdTypes() {
        return types;
    }

    @Override
    public String toString() {
        return "AdSet" + types;
    }
}
