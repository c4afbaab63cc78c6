/*
 * Dialog for a K9 ad: the picture above a Close button. Tapping the picture sends a click report
 * through MultipartRequest, opens the ad's URL and dismisses. Every dismissal, however it happens,
 * ends in one onAdClosed call on the extend listener currently held by the KNInterstitial
 * singleton.
 */
package com.ixnovio.platform.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.ads.api.KNAdsExtendListener;
import com.ixnovio.platform.ads.api.KNInterstitial;
import com.ixnovio.platform.ads.banner.AdBannerInfo;
import com.ixnovio.platform.ads.helper.KNAdsLog;
import com.ixnovio.platform.ads.helper.http.MultipartRequest;
import com.ixnovio.platform.ads.model.BaseRequestModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows a K9 ad's picture. A tap reports the click and opens the ad's target; closing, either
 * way, is handed to the extend listener as an AdMob close is.
 */
public class InterstitialDialog extends Dialog {
	private static final String TAG = "InterstitialDialog";

	public InterstitialDialog(final Activity activity, Bitmap bitmap, final AdBannerInfo bannerInfo) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView image = new ImageView(activity);
		image.setImageBitmap(bitmap);
		// The report is queued first, then the target is opened, then the dialog is dismissed. So
		// a tap counts as a close as well as a click.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportClick(activity, bannerInfo);
				// The URL is handed to whichever app handles ACTION_VIEW for it. The test checks
				// the action and data string.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(bannerInfo.getInvoke_url())));
				dismiss();
			}
		});
		layout.addView(image);

		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close);
		setContentView(layout);

		// Set on dismiss rather than on each button, so a tap, the Close button, back or an
		// outside touch all notify exactly once.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Read when the dialog closes, not when it is built, so a listener set later is
				// still heard. A null listener means no call.
				KNAdsExtendListener listener = KNInterstitial.getInstance().getExtendListener();
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}

	/**
	 * Builds the click URL from the current ADS_URL plus the image id. For imgid 70 the path is
	 * get_ads/click_ad/os/1/imgid/70, and the ad id travels in the form body. The answer or error
	 * is only logged.
	 */
	private void reportClick(Activity activity, AdBannerInfo bannerInfo) {
		BaseRequestModel requestModel = new BaseRequestModel();
		requestModel.setAdid(bannerInfo.getAdid());
		requestModel.setImgid(bannerInfo.getImgid());
		KNAdsLog.d(TAG, "clickUrl=" + requestModel.toClickUrl());

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				KNAdsLog.d(TAG, "reportClick-->onResponse=" + response.toString());
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KNAdsLog.w(TAG, "reportClick-->onErrorResponse=" + error.toString());
			}
		};

		Map<String, String> multipartParams = new HashMap<String, String>();
		multipartParams.put("adid", bannerInfo.getAdid());
		// A new queue for each click, built on the application context so the queue does not hold
		// the activity.
		RequestQueue mQueue = Volley.newRequestQueue(activity.getApplicationContext());
		mQueue.add(new MultipartRequest(requestModel.toClickUrl(), listener, errorListener, null,
				multipartParams));
	}
}
