/*
 * Typed save and load helpers over one private SharedPreferences file named "knads". The SDK and
 * the tests share cached weights, unit ids and counters through these keys, so any context of the
 * app reads and writes the same values.
 */
package com.ixnovio.platform.ads.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's cache: one private preferences file, whichever context of the app is given.
 */
public class PreferenceUtils {
	private static final String NAME = "knads";

	/**
	 * Looked up on every call. Android hands back the same SharedPreferences object for a name
	 * within a process, so every context sees one store.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a load right after
		// a save sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static String loadString(Context context, String key, String defValue) {
		// defValue is returned when the key is absent. The tests pass "" and treat an empty result
		// as nothing cached yet.
		return prefs(context).getString(key, defValue);
	}

	public static void saveInteger(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int loadInteger(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean loadBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
