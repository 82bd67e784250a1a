/*
 * Empties lists in place, skipping null entries as well as a null or empty argument array.
 */
package com.base.health.plugin.util;

import java.util.List;

public class ListUtils {

    public static void clearAll(List... lists) {
        if (lists != null && lists.length > 0) {
            for (List l: lists) {
                clear(l);
            }
        }
    }

    public static void clear(List list) {
        if (list != null) list.clear();
    }
}
