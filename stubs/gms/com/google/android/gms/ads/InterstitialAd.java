/*
 * Stand-in for Google's AdMob SDK (an ad service, not rebuilt here): only the members that the
 * ads SDK calls. A load answers later on the main looper: an empty unit id fails, any other
 * becomes loaded. show() puts up a plain dialog naming the unit id; dismissing it closes the ad.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public final class InterstitialAd {
	/** AdMob's error code for a request that is not valid, such as one with no unit id. */
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * Setting the id again just replaces it here, whereas AdMob throws IllegalStateException once
	 * an id has been set.
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The request argument is ignored here, unlike AdMob, which sends its targeting with the load.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adUnitId)) {
					adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Interstitial ad");
		TextView text = new TextView(context);
		text.setText(adUnitId);
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adListener.onAdClosed();
			}
		});
		dialog.show();
	}
}
