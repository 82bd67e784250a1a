/*
 * Gives every subclass a toString that returns its Gson JSON form, built from the runtime class's
 * fields.
 */
package com.pribenia.mrgunshooting.unityevent.bean;

import com.pribenia.mrgunshooting.utils.JsonUtils;

public abstract class JSONBean {

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
