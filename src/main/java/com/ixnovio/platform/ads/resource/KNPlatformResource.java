/*
 * Eager singleton that turns resource names into ids at run time and converts dp to pixels with
 * the device density.
 */
package com.ixnovio.platform.ads.resource;

import android.content.Context;

/**
 * Finds the app's resources by name, since the SDK is built without the app's R class.
 */
public class KNPlatformResource {
	private static final KNPlatformResource instance = new KNPlatformResource();

	public static KNPlatformResource getInstance() {
		return instance;
	}

	/** @return the id of the app's string of that name, or 0 when there is none */
	public int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
