/*
 * Builds one push message from a string map, keeping each field only when its value is non-empty,
 * and decides whether the message passes its filters. The optional intent text is parsed as JSON
 * into the nested IntentBean, and the alarm type sets the LED, sound and vibration switches. When
 * a postFilter JSON array is present, each element goes in order to FilterManager.applyFilter, and
 * the message matches only if all six static pass flags are still true afterwards. The flags are
 * reset by every constructor, so a bean's result must be read from isMatchedFilter once another
 * bean has been built.
 */
package com.base.firebasesdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.base.firebasesdk.filter.FilterManager;
import com.base.firebasesdk.util.FirebaseLogger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean {
    /**
     * One flag per filter type. The flags are static: the constructor sets them, and FilterManager
     * clears the flag of a filter that fails. Building two beans concurrently mixes their results.
     */
    public static boolean versionFilterPassed = true;
    public static boolean countryFilterPassed = true;
    public static boolean langFilterPassed = true;
    public static boolean didFilterPassed = true;
    public static boolean rndFilterPassed = true;
    public static boolean installedAppFilterPassed = true;
    /**
     * Code values for the layout and type fields; toString writes the same values as literal text
     * rather than reading these fields.
     */
    public final String LAYOUT_TEXT = "1";
    public final String LAYOUT_ICON = "2";
    public final String MESSAGE_TYPE_NOTIFICATION = "1";
    public final String MESSAGE_TYPE_CUSTOM = "2";
    public final String MESSAGE_TYPE_PING = "3";
    /**
     * Every string field starts empty and is replaced only by non-empty input, so the getters
     * return empty strings, never null, for absent keys; intentBean is the exception and stays
     * null without a parseable intent.
     */
    private String messageId = "";
    private String messageType = "";
    private String layout = "";
    private IntentBean intentBean;
    private String intentString = "";
    private String icon = "";
    private String title = "";
    private String content = "";
    private String extra = "";
    private String alarmType = "";
    private boolean ledEnabled = false;
    private boolean soundEnabled = false;
    private boolean vibrationEnabled = false;
    private boolean matchedFilter = false;

    public MessageBean(Map<String, String> messageBody, Context context) {
        // Reset every flag before any filter runs, so a failure recorded while building a previous
        // message does not carry over to this one.
        versionFilterPassed = true;
        countryFilterPassed = true;
        langFilterPassed = true;
        didFilterPassed = true;
        rndFilterPassed = true;
        installedAppFilterPassed = true;
        // With a null map nothing is read, and the bean keeps its defaults with matchedFilter
        // false.
        if (messageBody != null) {
            if (!TextUtils.isEmpty(messageBody.get("id"))) {
                this.messageId = messageBody.get("id");
            }
            if (!TextUtils.isEmpty(messageBody.get("title"))) {
                this.title = messageBody.get("title");
            }
            if (!TextUtils.isEmpty(messageBody.get("content"))) {
                this.content = messageBody.get("content");
            }
            if (!TextUtils.isEmpty(messageBody.get("layout"))) {
                this.layout = messageBody.get("layout");
            }
            if (!TextUtils.isEmpty(messageBody.get("type"))) {
                this.messageType = messageBody.get("type");
            }
            if (!TextUtils.isEmpty(messageBody.get("intent"))) {
                this.intentString = messageBody.get("intent");
                try {
                    // If the intent text is not valid JSON, this throws before intentBean is
                    // assigned, so it stays null; an exception after that point leaves a partly
                    // filled IntentBean.
                    JSONObject jsonObject = new JSONObject(this.intentString);
                    this.intentBean = new IntentBean();
                    // optInt yields 0 when type is absent or not a number, so a missing type
                    // cannot be told apart from type 0.
                    this.intentBean.setType(jsonObject.optInt("type"));
                    if (jsonObject.opt("action") != null) {
                        this.intentBean.setAction(jsonObject.optString("action"));
                    }
                    if (jsonObject.opt("bundle") != null) {
                        this.intentBean.setBundle(jsonObject.getString("bundle"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseLogger.logError(String.valueOf(e));
                }
            }
            if (!TextUtils.isEmpty(messageBody.get("extra"))) {
                this.extra = messageBody.get("extra");
            }
            if (!TextUtils.isEmpty(messageBody.get("alarmType"))) {
                this.alarmType = messageBody.get("alarmType");
                // Each digit switches on one alert independently by substring test: for example
                // "13" enables LED and vibration but not sound, and "321" enables all three.
                if (this.alarmType.contains("1")) {
                    this.ledEnabled = true;
                }
                if (this.alarmType.contains("2")) {
                    this.soundEnabled = true;
                }
                if (this.alarmType.contains("3")) {
                    this.vibrationEnabled = true;
                }
            }
            if (!TextUtils.isEmpty(messageBody.get("icon"))) {
                this.icon = messageBody.get("icon");
            }
            if (!TextUtils.isEmpty(messageBody.get("postFilter"))) {
                FirebaseLogger.logDebug(String.format("******[FilterTest] ,开始测试**************************%s", messageBody.get("postFilter")));
                // Every occurrence of the text null becomes two single quotes, which org.json
                // reads as an empty string; for example [{"min":null}] parses as an object whose
                // min is empty.
                String filterJsonArray = messageBody.get("postFilter").replace("null", "''");
                try {
                    JSONArray jsonArray = new JSONArray(filterJsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each filter reports by clearing one of the static pass flags. A
                        // non-object element comes as null and, like an unknown type, is skipped.
                        FilterManager.applyFilter(jsonArray.optJSONObject(i), context);
                    }
                } catch (JSONException e) {
                    // A malformed element stops the loop and keeps whatever flags earlier filters
                    // left; if the array fails to parse at all, no filter runs, every flag stays
                    // true and the message counts as matched.
                    e.printStackTrace();
                }
                // Needs all six flags; for instance a failed language filter alone makes
                // matchedFilter false.
                if (versionFilterPassed && langFilterPassed && countryFilterPassed && didFilterPassed && rndFilterPassed && installedAppFilterPassed) {
                    this.matchedFilter = true;
                } else {
                    this.matchedFilter = false;
                }
                FirebaseLogger.logDebug(String.format("******[FilterTest] ，测试结果:isMatchFilter? %b*********\n", isMatchedFilter()));
                // Returning here skips the unconditional match below, which applies only when no
                // postFilter is given.
                return;
            }
            this.matchedFilter = true;
            FirebaseLogger.logDebug(String.format("******[FilterTest] ，测试结果:isMatchFilter? %b*********\n", isMatchedFilter()));
        }
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public String getLayout() {
        return this.layout;
    }

    /**
     * Returns null when the map had no intent or its JSON could not be parsed.
     */
    public IntentBean getIntentBean() {
        return this.intentBean;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public boolean isLedEnabled() {
        return this.ledEnabled;
    }

    public boolean isVibrationEnabled() {
        return this.vibrationEnabled;
    }

    public boolean isMatchedFilter() {
        return this.matchedFilter;
    }

    @Override
    public String toString() {
        // The class label and the five constant values are literal text, so changing the constant
        // fields does not change this output.
        return "MessagingBean{LAYOUT_TEXT='1', LAYOUT_ICON='2', MESSAGE_TYPE_NOTIFICATION='1', MESSAGE_TYPE_CUSTOM='2', MESSAGE_TYPE_PING='3', mId='" + this.messageId + "', mType='" + this.messageType + "', mLayout='" + this.layout + "', mIntentBean=" + this.intentBean + ", mIntentString='" + this.intentString + "', mIcon='" + this.icon + "', mTitle='" + this.title + "', mContent='" + this.content + "', mExtra='" + this.extra + "', mAlarmType='" + this.alarmType + "', isLedEnable=" + this.ledEnabled + ", isSoundEnable=" + this.soundEnabled + ", isVibrationEnable=" + this.vibrationEnabled + ", mIsMatchFilter=" + this.matchedFilter + '}';
    }

    /**
     * Holds the parsed intent fields; action and bundle remain null when their keys are absent,
     * while type defaults to 0.
     */
    public static class IntentBean {
        private String action;
        private String bundle;
        private int type;

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAction() {
            return this.action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public String getBundle() {
            return this.bundle;
        }
    }
}
