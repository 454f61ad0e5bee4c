package com.melnenia.lifepayrp750xdemo.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Opens the screen `to` in place of `from`, which is finished.
     */
    public static void startActivity(Activity from, Class<?> to) {
        from.startActivity(new Intent(from, to));
        from.finish();
    }
}
