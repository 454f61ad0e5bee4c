package com.melnenia.lifepayrp750xdemo.activities.base;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's screens: the hardware Back key and the menu bar's back button both call
 * back().
 */
public abstract class BaseFragmentActivity extends Activity {
    protected Context context = this;

    public abstract void back();

    @Override
    public void onBackPressed() {
        back();
    }
}
