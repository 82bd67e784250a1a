package com.cs.bd.commerce.util;

import android.content.Context;

public class Machine {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }
}
