/*
 * Gives the rest of the library static access to shared state: device type, session key, server
 * id, the current order, client, transaction, verification and refund objects, and the last known
 * location. Scalars go through the Preferences singleton via getParamPref, and beans via the
 * private set/get pair keyed by the bean's class name. Location and listener sit only in static
 * fields. Callers pass a Context on each call because Preferences.instance needs one.
 */
package com.melnenia.lib.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.Refund;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.utils.Utils;

public class Global {

    /**
     * 0 means not yet checked, 1 tablet, 2 not a tablet; the value is cached for the life of the
     * process after the first isTablet call.
     */
    private static int DeviceType = 0;

    public static boolean isTablet(Context context) {
        // Utils.isTablet runs only while the code is still 0; later calls reuse the cached code.
        if (Global.DeviceType == 0)
            if (Utils.isTablet(context)) {
                Global.DeviceType = 1;
            } else {
                Global.DeviceType = 2;
            }
        return Global.DeviceType == 1;
    }

    public static String getSessionKey(Context context) {
        // Gives an empty string when no session key has been stored, for example before AuthModel
        // has processed a login.
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.session_key", "");
    }

    public static void setSessionKey(Context context, String sessionKey) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.session_key", sessionKey);
    }

    public static String getUuid(Context context) {
        // Creates a new random UUID on every call; it does not read the value that updateUuid
        // stores under "uuid".
        return Utils.createUUID().toString();
    }

    public static void updateUuid(Context context) {
        Preferences.instance(context).setParamPref("uuid", Utils.createUUID().toString());
    }

    public static void setUuidRefund(Context context, String value) {
        Preferences.instance(context).setParamPref("uuidRefund", value);
    }

    public static Order getOrder(Context context) {
        // Keyed by the fully qualified class name, so one Order is stored at a time and each
        // setOrder replaces it.
        Order result = (Order) Global.get(context, Order.class.getName(), Order.class);
        // Never returns null: a missing order becomes a new empty Order, which is not stored until
        // setOrder is called.
        if (result == null) {
            result = new Order();
        }
        return result;
    }

    public static Order getOrderN(Context context) {
        Order result = (Order) Global.get(context, Order.class.getName(), Order.class);
        if (result == null) {
            result = new Order();
        }
        return result;
    }

    public static void setOrder(Context context, Order order) {
        Global.set(context, Order.class.getName(), order);
    }

    public static Client getClientN(Context context) {
        Client result = (Client) Global.get(context,Client.class.getName(), Client.class);
        if (result == null) {
            result = new Client();
        }
        return result;
    }

    public static Client getClient(Context context) {
        // Unlike getClientN, this returns null when no client has been stored.
        return (Client) Global.get(context,Client.class.getName(), Client.class);
    }

    public static void setClient(Context context, Client client) {
        Global.set(context,Client.class.getName(), client);
    }

    public static TransactionEx getTransactionEx(Context context) {
        // Returns null when no transaction has been stored, so callers must check.
        return (TransactionEx) Global.get(context,TransactionEx.class.getName(), TransactionEx.class);
    }

    public static void setTransactionEx(Context context, TransactionEx transaction) {
        Global.set(context,TransactionEx.class.getName(), transaction);
    }

    public static PaymentVerification getPaymentVerification(Context context) {
        // Null when nothing is stored; DRD50PaymentModel dereferences this in its final-advice
        // step, so a verification has to be saved before that point.
        return (PaymentVerification) Global.get(context,PaymentVerification.class.getName(), PaymentVerification.class);
    }

    public static void setPaymentVerification(Context context, PaymentVerification verification) {
        Global.set(context,PaymentVerification.class.getName(), verification);
    }

    /**
     * Hold a reference to the current location
     */
    private static Location currentLocation;
    /**
     * Kept only in memory, so it is lost when the process ends, unlike the preference-backed
     * values.
     */
    private static LocationListener locListener;

    public static Location getCurrentLocation() {
        return currentLocation;
    }

    public static void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public static LocationListener getLocListener() {
        return locListener;
    }

    public static void setLocListener(LocationListener locListener) {
        Global.locListener = locListener;
    }

    public static int getIDServer(Context context) {
        // Gives 0 when unset, which BuildSetting treats as the production server. The stored value
        // is cast to Integer, so it must have been written as an int, as setIDServer does.
        return (Integer) Preferences.instance(context).getParamPref("com.melnenia.settings.server_id", 0);
    }

    public static void setIDServer(Context context, int value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.server_id", value);
    }

    private static void set(Context context, String key, Object value) {
        // Shared writer for every bean setter; each key passed here is a class name.
        Preferences.instance(context).setParamObjPref(key, value);
    }

    private static <T> Object get(Context context, String key, Class<T> type) {
        // Returns Object, so each caller casts to its own bean type; the type argument tells
        // Preferences which class to rebuild.
        return Preferences.instance(context).getParamObjPref(key, type);
    }

    public static Refund getRefundN(Context context) {
        // Never null: an empty Refund stands in when none is stored.
        Refund result = (Refund) Global.get(context,Refund.class.getName(), Refund.class);
        if (result == null) {
            result = new Refund();
        }
        return result;
    }

    public static void setRefund(Context context, Refund refund) {
        Global.set(context,Refund.class.getName(), refund);
    }
}
