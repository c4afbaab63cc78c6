/*
 * Stand-in for Google's AdMob SDK (an ad service, not rebuilt here): only the members that the
 * ads SDK calls. Each callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
