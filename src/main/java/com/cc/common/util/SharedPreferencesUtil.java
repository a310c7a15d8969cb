/*
 * Wraps one private SharedPreferences file named cc_common; each write uses apply, so the new
 * value is readable at once while the disk write runs in the background.
 */
package com.cc.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
	private final SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("cc_common", Context.MODE_PRIVATE);
	}

	public void addInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void addLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void addString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * A missing key gives an empty string instead of null.
	 */
	public String get(String key) {
		return sp.getString(key, "");
	}
}
