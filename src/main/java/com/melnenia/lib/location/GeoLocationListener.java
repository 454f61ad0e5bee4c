package com.melnenia.lib.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;

import com.melnenia.lib.logic.Global;

/**
 * Keeps the first location that arrives as the current one, ends the detection and sends
 * message 0 to the handler, when there is one.
 */
public class GeoLocationListener implements LocationListener {

    private Handler handler;

    public GeoLocationListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onLocationChanged(Location location) {
        Global.setCurrentLocation(location);
        GeoLocationManager.finishDetectLocation();
        if (handler != null)
            handler.sendEmptyMessage(0);
    }
}
