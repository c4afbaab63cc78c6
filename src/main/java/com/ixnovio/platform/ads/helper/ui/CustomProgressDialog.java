/*
 * Dialog with its title bar removed and a single indeterminate spinner as its content. The tests
 * expect it to be showing while an interstitial loads without prefetch, and to be gone once the ad
 * appears.
 */
package com.ixnovio.platform.ads.helper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Shown while an interstitial loads: no title, one indeterminate progress bar.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Activity activity) {
		super(activity);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		setContentView(progressBar);
	}
}
