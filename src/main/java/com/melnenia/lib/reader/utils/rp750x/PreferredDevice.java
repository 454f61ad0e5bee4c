/*
 * Remembers one RP750x reader across app restarts as two SharedPreferences strings and rebuilds it
 * as a Bluetooth Device on read. put and remove change both keys in a single commit, so the pair
 * is written or cleared together.
 */
package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;

/**
 * The RP750x the user chose last (name and Bluetooth address), kept in the default SharedPreferences.
 */
public final class PreferredDevice {

	private static final String KEY_NAME = "rp750x_preferred_device_name";
	private static final String KEY_ADDRESS = "rp750x_preferred_device_address";

	/**
	 * @return the preferred device, or null when none is stored
	 */
	public static Device get(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String address = pref.getString(KEY_ADDRESS, null);
		// The address alone decides whether a device is stored. A missing name still yields a
		// Device, with a null name.
		if (address == null) {
			return null;
		}
		return new Device(DeviceType.RP750x, CommunicationType.Bluetooth, pref.getString(KEY_NAME, null), address);
	}

	public static void put(Context context, Device device) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The device identifier is stored under the address key, and get passes it back as the
		// identifier.
		pref.edit().putString(KEY_NAME, device.getName()).putString(KEY_ADDRESS, device.getIdentifier()).commit();
	}

	public static void remove(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().remove(KEY_NAME).remove(KEY_ADDRESS).commit();
	}
}
