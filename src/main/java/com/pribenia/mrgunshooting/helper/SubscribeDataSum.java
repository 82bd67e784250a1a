package com.pribenia.mrgunshooting.helper;

import java.util.List;

/**
 * The subscription page as the game draws it, sent as JSON with openPurchaseDialog.
 */
public class SubscribeDataSum {
    /**
     * There are no getters. The values are read only when the object is turned into JSON, so
     * renaming a field may change what the game receives.
     */
    private String banner;
    private boolean organic;
    private List<String> itemTitle;
    private List<String> itemSubTitle;
    private List<String> itemSubscribeId;
    private int type;

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setOrganic(boolean organic) {
        this.organic = organic;
    }

    public void setItemTitle(List<String> itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemSubTitle(List<String> itemSubTitle) {
        this.itemSubTitle = itemSubTitle;
    }

    public void setItemSubscribeId(List<String> itemSubscribeId) {
        this.itemSubscribeId = itemSubscribeId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
