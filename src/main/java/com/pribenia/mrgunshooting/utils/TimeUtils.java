package com.pribenia.mrgunshooting.utils;

import java.util.Calendar;

/**
 * Calendar-day helpers in the device's time zone.
 */
public class TimeUtils {

    public static boolean isDifferentDay(long time1, long time2) {
        // Compares local midnights, so 23:59 and 00:01 of the next day count as different days
        // though two minutes apart.
        return getStartOfDay(time1) != getStartOfDay(time2);
    }

    /**
     * Local midnight of the day that holds the given time.
     */
    public static long getStartOfDay(long time) {
        // Uses the default time zone at call time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
