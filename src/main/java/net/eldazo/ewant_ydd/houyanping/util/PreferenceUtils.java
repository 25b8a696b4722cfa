/*
 * Static wrappers over the app context's default shared preferences that read and write string,
 * int and boolean values by key and remove keys. Each write uses commit, so it finishes on the
 * calling thread before returning.
 */
package net.eldazo.ewant_ydd.houyanping.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.eldazo.ewant_ydd.houyanping.app.App;

public class PreferenceUtils {
	/**
	 * App.onCreate must have run first, since the context comes from App.getContext.
	 */
	private static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void commitString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public static void commitInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static void commitBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static void removeKey(String key) {
		sp().edit().remove(key).commit();
	}
}
