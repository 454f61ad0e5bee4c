package com.melnenia.lib.utils;

import android.content.Context;

public class StringUtils {

    /**
     * The string resource of that name in the app's package (res/values).
     */
    public static String getResourseString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
