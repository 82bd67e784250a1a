/*
 * Fluent holder for the fields of one statistic record, serialized to JSON through
 * JSONBean.toString. Each setter stores its value and returns this, so a record can be built in
 * one chained expression, for example new StatisticBean().setSender(s).setEntrance(e). Each
 * serialized key matches its field name.
 */
package com.pribenia.mrgunshooting.unityevent.bean;

import com.google.gson.annotations.SerializedName;

public class StatisticBean extends JSONBean {

    /**
     * Static, so Gson leaves it out of the JSON output.
     */
    public static final String TAG = "StatisticBean";

    /**
     * Under Gson's default settings, fields left null are omitted from the output rather than
     * written as null, so a record carries only the values that were set.
     */
    @SerializedName(value = "optionCode")
    private String optionCode;
    @SerializedName(value = "sender")
    private String sender;
    @SerializedName(value = "entrance")
    private String entrance;
    @SerializedName(value = "tabCategory")
    private String tabCategory;
    @SerializedName(value = "position")
    private String position;
    @SerializedName(value = "associatedObj")
    private String associatedObj;
    @SerializedName(value = "aId")
    private String aId;
    @SerializedName(value = "remark")
    private String remark;

    public String getOptionCode() {
        return optionCode;
    }

    public StatisticBean setOptionCode(String optionCode) {
        this.optionCode = optionCode;
        return this;
    }

    public String getSender() {
        return sender;
    }

    public StatisticBean setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public String getEntrance() {
        return entrance;
    }

    public StatisticBean setEntrance(String entrance) {
        this.entrance = entrance;
        return this;
    }

    public String getTabCategory() {
        return tabCategory;
    }

    public StatisticBean setTabCategory(String tabCategory) {
        this.tabCategory = tabCategory;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public StatisticBean setPosition(String position) {
        this.position = position;
        return this;
    }

    public String getAssociatedObj() {
        return associatedObj;
    }

    public StatisticBean setAssociatedObj(String associatedObj) {
        this.associatedObj = associatedObj;
        return this;
    }

    public String getAId() {
        return aId;
    }

    /**
     * The setter name uses a lower-case a while the getter is getAId; both read and write the aId
     * field, which is serialized under the key aId.
     */
    public StatisticBean setaId(String aId) {
        this.aId = aId;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public StatisticBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
