/*
 * Three outcomes of one launch: the ad was shown, it failed with a reason, or an error occurred
 * with a message.
 */
package com.ixnovio.platform.ads.api;

/**
 * Handed in by the game with {@link KNInterstitial#launchInterstitial} to hear its outcome.
 */
public interface KNAdsCallbackListener {
	void onSuccess();

	void onFailure(String msg);

	void onError(String msg);
}
