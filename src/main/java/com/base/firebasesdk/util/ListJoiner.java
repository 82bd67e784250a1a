/*
 * Joins strings with commas and no spaces, so ["a","b"] gives "a,b". An empty list gives "" and a
 * null list gives null.
 */
package com.base.firebasesdk.util;

import java.util.List;

public class ListJoiner {

    public static String join(List<String> list) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String s : list) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(s);
        }
        return builder.toString();
    }
}
