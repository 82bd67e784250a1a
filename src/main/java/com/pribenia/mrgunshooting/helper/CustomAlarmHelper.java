/*
 * Returns the alarm that the commerce alarm manager holds under the fixed name "MrGun", so every
 * caller addresses the alarm by the same name.
 */
package com.pribenia.mrgunshooting.helper;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;

public class CustomAlarmHelper {

    public static CustomAlarm getAlarm(Context appContext) {
        return CustomAlarmManager.getInstance(appContext).getAlarm("MrGun");
    }
}
