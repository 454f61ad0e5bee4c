/*
 * Broadcast receiver whose onReceive does nothing, so every intent delivered to it is ignored.
 */
package com.melnenia.lib.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PassiveLocationUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
