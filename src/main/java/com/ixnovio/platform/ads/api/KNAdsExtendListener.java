/*
 * A single callback. InterstitialDialog's dismiss listener fires it whenever an ad closes.
 */
package com.ixnovio.platform.ads.api;

/**
 * Handed in by the game to hear when an interstitial closes.
 */
public interface KNAdsExtendListener {
	void onAdClosed();
}
