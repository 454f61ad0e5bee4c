/*
 * Wraps the Android LocationManager in static helpers that check providers, read the last known
 * fix and run a one-shot location detection. instance(context) must run first, because it alone
 * sets locManager; until then every helper acts as if location were unavailable. detectLocation
 * keeps the active listener in Global, starts updates and posts a runnable that ends detection
 * after a timeout. finishDetectLocation removes updates and clears the Global slot, and the
 * optional Handler then receives empty message 0.
 */
package com.melnenia.lib.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.melnenia.lib.logic.Global;

public class GeoLocationManager {
    private static GeoLocationManager instance = null;
    /**
     * Static and set only by the constructor, so the Context first passed to instance decides
     * which LocationManager is used.
     */
    private static LocationManager locManager = null;
    public static int GEO_LOC = 0;

    private GeoLocationManager(Context context) {
        locManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Creates the singleton on the first call only; later calls return it and ignore the context
     * they pass.
     */
    public static GeoLocationManager instance(Context context) {
        if (instance == null) {
            synchronized (GeoLocationManager.class) {
                if (instance == null)
                    instance = new GeoLocationManager(context);
            }
        }
        return instance;
    }

    /**
     * True if the GPS or network provider is enabled; false before instance has set locManager.
     */
    public static boolean isProviderEnable() {
        if (locManager == null)
            return false;

        return (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Returns null when no provider is enabled or getBestProvider finds no enabled one; otherwise
     * the cached fix, which may itself be null.
     */
    public static Location getLastLocation() {
        Location currentLocation = null;
        if (!isProviderEnable())
            return currentLocation;

        Criteria criteria = new Criteria();
        String strProvider = locManager.getBestProvider(criteria, true);

        if (strProvider != null) {
            currentLocation = locManager.getLastKnownLocation(strProvider);
        }

        return currentLocation;

    }

    /**
     * Registers the listener with zero minimum time and distance, so every fix is delivered;
     * timeout is in milliseconds for Handler.postDelayed. Returns false without registering when
     * providers are off or the listener is null.
     */
    public static boolean startLocation(LocationListener listener,
                                        Runnable runnable, Handler handler, int timeout) {
        if (!isProviderEnable() || listener == null)
            return false;

        Criteria criteria = new Criteria();
        String strProvider = locManager.getBestProvider(criteria, true);
        locManager.requestLocationUpdates(strProvider, 0L, 0.0F, listener);

        // The timeout runnable is posted only when a handler is given.
        if (handler != null)
            handler.postDelayed(runnable, timeout);

        return true;
    }

    /**
     * Removes the given listener only while Global holds some listener, then clears Global; the
     * listener passed in need not be the one stored there.
     */
    public static void stopLocation(LocationListener listener) {
        if (locManager == null)
            return;

        if (Global.getLocListener() != null) {
            locManager.removeUpdates(listener);
            Global.setLocListener(null);
        }
    }

    /**
     * With no handler no timeout is posted, so updates run until finishDetectLocation or a later
     * detectLocation stops them.
     */
    public static boolean detectLocation() {
        return detectLocation(null);
    }

    /**
     * Stops any earlier detection first so only one listener stays registered, and stores the new
     * one in Global before startLocation reads it back.
     */
    public static boolean detectLocation(final Handler handler) {
        stopLocation(Global.getLocListener());
        final GeoLocationListener listener = new GeoLocationListener(handler);
        Global.setLocListener(listener);

        // Finishes detection after the timeout, unless a later call has replaced it, or at once if
        // updates could not start
        boolean rc = GeoLocationManager.startLocation(
                Global.getLocListener(), new Runnable() {
                    @Override
                    public void run() {
                        if (Global.getLocListener() == listener)
                            finishAndNotify(handler);
                    }
                }, handler, 1000);
        // The new listener is still in Global after a failed start, so finishAndNotify clears it
        // and tells the handler at once.
        if (!rc)
            finishAndNotify(handler);

        return rc;
    }

    /**
     * Safe to call repeatedly, and before instance(). It does nothing once the Global listener is
     * null.
     */
    public static void finishDetectLocation() {
        if (Global.getLocListener() != null) {
            if (locManager != null)
                locManager.removeUpdates(Global.getLocListener());
            Global.setLocListener(null);
        }
    }

    /**
     * Clears detection before sending the message, so a handler that checks Global.getLocListener
     * sees null.
     */
    private static void finishAndNotify(Handler handler) {
        finishDetectLocation();

        if (handler != null)
            handler.sendEmptyMessage(0);
    }
}
