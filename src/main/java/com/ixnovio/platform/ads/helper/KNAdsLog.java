/*
 * Thin wrapper over android.util.Log. Debug and warning lines are always written, and verbose
 * lines only while the static VERBOSE flag is true.
 */
package com.ixnovio.platform.ads.helper;

import android.util.Log;

public class KNAdsLog {
	/** When set, verbose lines and the request parameters are logged too. */
	public static boolean VERBOSE = false;

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
