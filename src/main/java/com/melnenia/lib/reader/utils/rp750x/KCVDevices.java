package com.melnenia.lib.reader.utils.rp750x;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Check value of the session key loaded on each pad, by the pad's serial number, kept in the default
 * SharedPreferences.
 */
public final class KCVDevices {

	private static final String KEY_PREFIX = "rp750x_kcv_";

	/**
	 * @return the check value, or null when no key was loaded on that pad
	 */
	public static String get(Context context, String serialNumber) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PREFIX + serialNumber, null);
	}

	public static void put(Context context, String serialNumber, String kcv) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PREFIX + serialNumber, kcv).commit();
	}
}
