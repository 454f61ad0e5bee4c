package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Serial numbers of the pads that hold the full configuration (AIDs, public keys, DOLs), kept in the default
 * SharedPreferences.
 */
public final class ConfiguredDevices {

	private static final String KEY = "rp750x_configured_devices";

	/**
	 * @return a new mutable set, empty when no pad is configured
	 */
	public static Set<String> get(Context context) {
		return new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(KEY, new HashSet<String>()));
	}

	public static void put(Context context, Set<String> serialNumbers) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(KEY, serialNumbers).commit();
	}

	/**
	 * Forgets one pad, so it is configured again on its next transaction.
	 */
	public static void clearDevice(Context context, String serialNumber) {
		Set<String> serialNumbers = get(context);
		serialNumbers.remove(serialNumber);
		put(context, serialNumbers);
	}
}
