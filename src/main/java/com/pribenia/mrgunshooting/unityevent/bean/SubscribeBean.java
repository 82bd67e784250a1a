/*
 * JSON-serializable snapshot of a subscription offer's title, description and banner. It is built
 * either field by field with chained setters or copied in one step from a SubscribeData.
 */
package com.pribenia.mrgunshooting.unityevent.bean;

import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.google.gson.annotations.SerializedName;

public class SubscribeBean extends JSONBean {

    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "banner")
    private String banner;

    /**
     * Copies the three values through the SubscribeData getters; a null data argument throws
     * NullPointerException.
     */
    public static SubscribeBean from(SubscribeData data){
        return new SubscribeBean(data.getTitle(), data.getDescription(), data.getBanner());
    }

    /**
     * Leaves all three fields null; unless they are set, they are omitted from Gson's output.
     */
    public SubscribeBean(){}

    public SubscribeBean(String title, String description, String banner) {
        this.title = title;
        this.description = description;
        this.banner = banner;
    }

    public String getTitle() {
        return title;
    }

    public SubscribeBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public SubscribeBean setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getBanner() {
        return banner;
    }

    public SubscribeBean setBanner(String banner) {
        this.banner = banner;
        return this;
    }
}
