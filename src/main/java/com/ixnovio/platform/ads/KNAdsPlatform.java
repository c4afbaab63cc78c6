/*
 * Holds the app-wide ad platform state: the root Activity, device and app identifiers computed
 * lazily and cached in fields, and two hidden overlay frames for banners. On the first init the
 * app version is read and three multipart POSTs are sent through Volley. Each carries the same
 * device fields plus a timestamp and a SHA-1 key. Their callbacks write the server replies into
 * preferences (banner params, banner weight, interstitial weight and unit ids), and the
 * interstitial callbacks may also start a load in KNInterstitial. Callbacks find the root Activity
 * through the singleton when they run, so onCreate and onResume keep it current, and onStart must
 * run before the frame getters return anything.
 */
package com.ixnovio.platform.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.ixnovio.platform.ads.api.KNAdsExtendListener;
import com.ixnovio.platform.ads.api.KNInterstitial;
import com.ixnovio.platform.ads.helper.KNAdsLog;
import com.ixnovio.platform.ads.helper.PreferenceUtils;
import com.ixnovio.platform.ads.helper.http.MultipartRequest;
import com.ixnovio.platform.ads.lang.PlatformRootActivityNotSetException;
import com.ixnovio.platform.ads.model.BaseRequestModel;
import com.ixnovio.platform.ads.resource.KNPlatformResource;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists per process, reached through getInstance; every caller and every
 * request callback shares the same cached fields and root Activity.
 */
public class KNAdsPlatform {
	private static final String TAG = "KNAdsPlatform";

	/**
	 * Created on the first getInstance call; the synchronized method guards only that creation,
	 * and the other fields are read and written without locking.
	 */
	private static KNAdsPlatform manager = null;

	/**
	 * Set only after a first init with a non-null activity finishes. Later init calls still
	 * replace the activity, configuration and app id, but they skip the requests and preference
	 * writes below.
	 */
	private boolean didInitialized = false;
	private boolean isResumed = false;
	private String appId;
	private String packageName;
	/**
	 * Each cached identifier is computed on its first getter call. Null or empty means not
	 * computed yet, and a placeholder such as "none" marks a value that was computed but
	 * unavailable, so it is not looked up again.
	 */
	private String mAndroidId;
	private String mDeviceId;
	private String mIMSI;
	private String mCarrier;
	private String mMacAddress;
	private int mAppVerCode;
	private Activity rootActivity;
	private KNAdsInitConfiguration configuration = null;

	/**
	 * Frame height in dp; onStart converts it to pixels with dp2px for the current activity.
	 */
	public static final int HEIGHT = 50;
	private FrameLayout rootBottomLayout;
	private FrameLayout rootTopLayout;

	private KNAdsPlatform() {
	}

	public synchronized static KNAdsPlatform getInstance() {
		if (manager == null) {
			manager = new KNAdsPlatform();
		}
		return manager;
	}

	/**
	 * Initiate the KNAdsPlatform
	 */
	public void init(Activity activity, KNAdsInitConfiguration configuration) {
		init(activity, configuration, null, false);
	}
	
	/**
	 * Initiate the KNAdsPlatform
	 */
	public void init(Activity activity, KNAdsInitConfiguration configuration, KNAdsExtendListener listener) {
		init(activity, configuration, listener, false);
	}

	/**
	 * Initiate the KNAdsPlatform
	 */
	public void init(Activity activity, KNAdsInitConfiguration configuration, boolean bPrefetch) {
		init(activity, configuration, null, bPrefetch);
	}

	/**
	 * Initiate the KNAdsPlatform
	 */
	public void init(Activity activity, KNAdsInitConfiguration configuration, 
			KNAdsExtendListener listener, boolean bPrefetch) {

		// These run before the didInitialized check, so every init call, repeats included, updates
		// the activity, configuration and app id. A null configuration throws NullPointerException
		// at initHost.
		this.rootActivity = activity;
		this.configuration = configuration;
		this.configuration.initHost();
		this.appId = this.configuration.getAppId();

		// A null activity on the first call throws, but only after rootActivity has already been
		// set to null above.
		if (!didInitialized) {
			if (null == activity)
				throw new PlatformRootActivityNotSetException(
						"Root Activity can not be null");

			// Creates the process-wide CookieSyncManager, which must exist before any code calls
			// its getInstance.
			CookieSyncManager.createInstance(activity);
			KNInterstitial.getInstance().setExtendListener(listener);
			
			// The ad type is fixed at 1. In the interstitial callbacks, 1 loads an ad only when
			// the prefetch flag is set, while 0 would always call loadInterstitial.
			int nAdType = 1;
			// Only caller of calcAppVer, so getAppVer returns 0 until init has run with a valid
			// activity.
			calcAppVer(activity);
			// Each request method only queues a request and returns; the replies arrive later
			// through the listeners, so nothing here waits for the server.
			requestInterstitialWeight(nAdType);
			requestBannerWeight();
			requestBannerAdParams();
			PreferenceUtils.saveInteger(activity, "interstitialtype", nAdType);
			
			// The interstitial callbacks read this flag when their reply arrives, not when the
			// request is sent.
			PreferenceUtils.saveBoolean(activity
					,"interstitialprefetch", bPrefetch);
			didInitialized = true;
		}
	}
	
	/**
	 * Posts the device fields to the bottom-banner URL and stores the raw JSON reply under
	 * "banner". On failure the error text is stored under the same key, so readers of "banner" may
	 * get either a reply or an error string.
	 */
	private void requestBannerAdParams() {
		BaseRequestModel requestModel = new BaseRequestModel();
		
		KNAdsLog.d(TAG, "bottomUrl=" + requestModel.toBottomUrl());
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				KNAdsLog.d(TAG, "launchBottomBanner-->onResponse=" + response.toString());
				
				// The context is looked up when the reply arrives rather than captured earlier, so
				// it belongs to whatever Activity is root at that time.
				Context context = KNAdsPlatform.getInstance().getRootActivity()
						.getApplicationContext();
				PreferenceUtils.saveString(
						context
                        ,"banner", response.toString());
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KNAdsLog.w(TAG, "launchBottomBanner-->onErrorResponse=" + error.toString());
				Context context = KNAdsPlatform.getInstance().getRootActivity()
						.getApplicationContext();
				PreferenceUtils.saveString(
						context
                        ,"banner", error.toString());
			}
		};

		// The same fifteen device fields are built in all three request methods, so a new field
		// must be added in each of them.
		Map<String, String> multipartParams = new HashMap<String, String>();
		multipartParams.put("packagename", requestModel.getPackgaeName());
		multipartParams.put("imei", requestModel.getImei());
		multipartParams.put("imsi", requestModel.getImsi());
		multipartParams.put("androidid", requestModel.getAndroidId());
		multipartParams.put("advertiseid", requestModel.getAdvertiseId());
		multipartParams.put("mac", requestModel.getMac());
		multipartParams.put("ver_code", requestModel.getVerCode());
		multipartParams.put("network", requestModel.getNetwork());
		multipartParams.put("operator", requestModel.getOperator());
		multipartParams.put("country", requestModel.getCountry());
		multipartParams.put("brand", requestModel.getBrand());
		multipartParams.put("product", requestModel.getProduct());
		multipartParams.put("model", requestModel.getModel());
		multipartParams.put("language_code", requestModel.getLanguageCode());
		multipartParams.put("language", requestModel.getLanguage());
		
		//developer_key: sha1(packagename+androidid+timestamp);
		Calendar calendar = Calendar.getInstance();
		// One Calendar instant feeds the timestamp field, the date field and the hashed key, so
		// all three match. For example, package "a.b", id "x" and time 1000 hash the text
		// "a.bx1000".
		multipartParams.put("timestamp", 
				String.valueOf(calendar.getTimeInMillis()));
		multipartParams.put("date", 
				calendar.getTime().toString());
		String keyPlain = requestModel.getPackgaeName();
		keyPlain += requestModel.getAndroidId();
		keyPlain += calendar.getTimeInMillis();
		multipartParams.put("developer_key", 
				requestModel.sha1Hex(keyPlain));
		
		// When verbose logging is on, every parameter is logged as key=value; pairs in HashMap
		// order, identifiers included.
		if (KNAdsLog.VERBOSE) {
			Set<String> keys = multipartParams.keySet();
			StringBuilder builder = new StringBuilder();
			for (String key : keys) {
				builder.append(key).append("=").append(multipartParams.get(key))
						.append(";");
			}
			KNAdsLog.v(TAG, builder.toString());
		}
		

    	MultipartRequest request = new MultipartRequest(
    			requestModel.toBottomUrl(), 
    			listener, 
    			errorListener, 
    			null, 
    			multipartParams);
    	// A new RequestQueue is created for each call, so each request made by init runs on its
    	// own queue.
    	RequestQueue mQueue = Volley
    			.newRequestQueue(
    					getInstance().getRootActivity().getApplicationContext());
		mQueue.add(request);
		mQueue.start();
		
	}	
	
	/**
	 * Posts the device fields to the banner-weight URL. A reply whose code is 0 is stored only if
	 * its full text differs from the stored "bannerweight", and then "bannercurrentweight" is
	 * reset to 0. Network errors are only logged, so the previously stored weight stays in use.
	 */
	private void requestBannerWeight() {
		BaseRequestModel requestModel = new BaseRequestModel();
		
		KNAdsLog.d(TAG, "bannerWeightUrl=" + requestModel.toBannerWeightUrl());
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				KNAdsLog.d(TAG, "requestBannerWeight-->onResponse=" + response.toString());
				// With optInt's default of -1, a reply with no code, or a code that is not
				// numeric, is treated as invalid.
				int code = response.optInt("code", -1);

				if (0 == code) {

					Context context = KNAdsPlatform.getInstance().getRootActivity()
							.getApplicationContext();
					String oldWeight = PreferenceUtils.loadString(
							context
	                        ,"bannerweight", "");
					
					// The comparison is on the whole serialized reply, so any change, even in a
					// field unrelated to weights, resets the current weight to 0.
					if (!response.toString().equals(oldWeight)) {
						PreferenceUtils.saveString(
								context
		                        ,"bannerweight", response.toString());
						PreferenceUtils.saveInteger(
								context
		                        ,"bannercurrentweight", 0);
					} else {
						KNAdsLog.d(TAG, "no need to save");
					}
					
				} else {
					KNAdsLog.d(TAG, "invalid code");
				}
				
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KNAdsLog.w(TAG, "requestBannerWeight-->onErrorResponse=" + error.toString());
			}
		};

		Map<String, String> multipartParams = new HashMap<String, String>();
		multipartParams.put("packagename", requestModel.getPackgaeName());
		multipartParams.put("imei", requestModel.getImei());
		multipartParams.put("imsi", requestModel.getImsi());
		multipartParams.put("androidid", requestModel.getAndroidId());
		multipartParams.put("advertiseid", requestModel.getAdvertiseId());
		multipartParams.put("mac", requestModel.getMac());
		multipartParams.put("ver_code", requestModel.getVerCode());
		multipartParams.put("network", requestModel.getNetwork());
		multipartParams.put("operator", requestModel.getOperator());
		multipartParams.put("country", requestModel.getCountry());
		multipartParams.put("brand", requestModel.getBrand());
		multipartParams.put("product", requestModel.getProduct());
		multipartParams.put("model", requestModel.getModel());
		multipartParams.put("language_code", requestModel.getLanguageCode());
		multipartParams.put("language", requestModel.getLanguage());
		
		//developer_key: sha1(packagename+androidid+timestamp);
		Calendar calendar = Calendar.getInstance();
		multipartParams.put("timestamp", 
				String.valueOf(calendar.getTimeInMillis()));
		multipartParams.put("date", 
				calendar.getTime().toString());
		String keyPlain = requestModel.getPackgaeName();
		keyPlain += requestModel.getAndroidId();
		keyPlain += calendar.getTimeInMillis();
		multipartParams.put("developer_key", 
				requestModel.sha1Hex(keyPlain));
		
		if (KNAdsLog.VERBOSE) {
			Set<String> keys = multipartParams.keySet();
			StringBuilder builder = new StringBuilder();
			for (String key : keys) {
				builder.append(key).append("=").append(multipartParams.get(key))
						.append(";");
			}
			KNAdsLog.v(TAG, builder.toString());
		}
		

    	MultipartRequest request = new MultipartRequest(
    			requestModel.toBannerWeightUrl(), 
    			listener, 
    			errorListener, 
    			null, 
    			multipartParams);
    	RequestQueue mQueue = Volley
    			.newRequestQueue(
    					getInstance().getRootActivity().getApplicationContext());
		mQueue.add(request);
		mQueue.start();
		
	}	
	
	/**
	 * Sends the same request to the banner-weight URL with "/adtype/<n>" appended; for adType 1
	 * the URL ends in "/adtype/1". Both callbacks always store "interstitialunitid" and then may
	 * start a load, depending on adType and the prefetch flag.
	 */
	private void requestInterstitialWeight(final int adType) {


		final Context context = getInstance().getRootActivity().getApplicationContext();
		// init saves the same key again after this call returns.
		PreferenceUtils.saveInteger(context, "interstitialtype", adType);
		
		BaseRequestModel requestModel = new BaseRequestModel();
		KNAdsLog.d(TAG, "interstitialWeightUrl=" + requestModel.toBannerWeightUrl() + "/adtype/" + adType);
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				KNAdsLog.d(TAG, "requestInterstitialWeight-->onResponse=" + response.toString());
				String adUnitId = "";
				Context context = KNAdsPlatform.getInstance().getRootActivity()
						.getApplicationContext();
				int code = response.optInt("code", -1);

				if (0 == code) {
					String oldWeight = PreferenceUtils.loadString(
							context
	                        ,"interstitialweight", "");
					
					if (!response.toString().equals(oldWeight)) {

						if (response.has("adinfo")) {
							JSONObject adinfo = response.optJSONObject("adinfo");

							JSONArray tpad_arr = adinfo.optJSONArray("tpad");
							int len = tpad_arr.length();
							int count = 0;
							boolean bPrefix = false;
							StringBuilder unitIds = new StringBuilder();
							// Each entry whose name contains the matched literal, in any case,
							// overwrites adUnitId, so the last such entry wins. For adType 1 its
							// id is also collected when its count is positive. For example,
							// entries "u1" with count 2 and "u2" with count 0 give unitIds "u1",
							// count 1 and adUnitId "u2".
							for (int i=0; i<len; ++i) {
								JSONObject tpad_json = tpad_arr.optJSONObject(i);
								String name = tpad_json.optString("name");
								KNAdsLog.d(TAG, "tpad=" + name);

								if (name.toLowerCase(Locale.US).contains("admob")) {
									adUnitId = tpad_json.optString("interstitial_ad_unit_id");
									KNAdsLog.v(TAG, "admob-->AdUnitId=" + adUnitId);

									if (1 == adType) {
									    if (tpad_json.optInt("count") > 0) {
									    	// bPrefix puts ";" only between ids, so "u1" and "u3"
									    	// give "u1;u3" with no leading separator.
									    	if (bPrefix) {
									    		unitIds.append(";");
									    	}
									    	unitIds.append(adUnitId);
									    	bPrefix = true;
									    	count++;
									    }
									}
								} else if (name.equalsIgnoreCase("loopme")) {
									String appkey = tpad_json.optString("interstitial_appkey");
									
									PreferenceUtils.saveString(context, "interstitialappkey", appkey);
								}
							}
							// Written only when the reply has adinfo; otherwise the earlier count
							// and id list are kept.
							PreferenceUtils.saveInteger(context, "interstitialunitcount", count);
							PreferenceUtils.saveString(context, "interstitialunitids", unitIds.toString());
						}
						
						// The new reply is stored and the rotation index is reset only when the
						// reply changed.
						PreferenceUtils.saveString(
								context
		                        ,"interstitialweight", response.toString());
						PreferenceUtils.saveInteger(
								context
		                        ,"interstitialcurrentweight", 0);
					} else {
						KNAdsLog.d(TAG, "no need to save");
					}
					
				} else {
					KNAdsLog.d(TAG, "invalid code");
				}
				// adUnitId is still empty when the reply is unchanged, invalid or has no matching
				// entry. The app's string resource looked up by that name is then used. A positive
				// id counts as found; otherwise the empty string is stored.
				if (TextUtils.isEmpty(adUnitId)) {
					int resId = KNPlatformResource.getInstance().getStringResourceId(context, "admob_unit_id_interstitial");
					if (resId > 0) {
						adUnitId = context.getResources().getString(resId);
					}
				}
				// Written on every reply, so an unchanged reply still overwrites the stored unit
				// id with the resource fallback.
				PreferenceUtils.saveString(
						context
                        ,"interstitialunitid", adUnitId);
				if (0 == adType) {
					KNInterstitial.getInstance().loadInterstitial();
				} else if (1 == adType){
					// On prefetch the load uses the id returned by KNInterstitial.getAdUnitId, not
					// the local adUnitId.
					if (PreferenceUtils.loadBoolean(context, "interstitialprefetch", false)) {
						adUnitId = KNInterstitial.getInstance().getAdUnitId();
						KNInterstitial.getInstance().loadAdmobInterstitial(adUnitId);
					}
				}
			}
		};

		// The error path skips reply parsing and takes the unit id only from the string resource.
		// On prefetch it passes that value straight to the load.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KNAdsLog.w(TAG, "requestInterstitialWeight-->onErrorResponse=" + error.toString());
				String adUnitId = "";
				Context context = KNAdsPlatform.getInstance().getRootActivity()
						.getApplicationContext();
				int resId = KNPlatformResource.getInstance().getStringResourceId(context, "admob_unit_id_interstitial");
				if (resId > 0) {
					adUnitId = context.getResources().getString(resId);
				}
				PreferenceUtils.saveString(
						context
                        ,"interstitialunitid"
                        , adUnitId);
				if (0 == adType) {
					KNInterstitial.getInstance().loadInterstitial();
				} else if (1 == adType){
					if (PreferenceUtils.loadBoolean(context, "interstitialprefetch", false)) {
						KNInterstitial.getInstance().loadAdmobInterstitial(adUnitId);
					}
				}
			}
		};

		Map<String, String> multipartParams = new HashMap<String, String>();
		multipartParams.put("packagename", requestModel.getPackgaeName());
		multipartParams.put("imei", requestModel.getImei());
		multipartParams.put("imsi", requestModel.getImsi());
		multipartParams.put("androidid", requestModel.getAndroidId());
		multipartParams.put("advertiseid", requestModel.getAdvertiseId());
		multipartParams.put("mac", requestModel.getMac());
		multipartParams.put("ver_code", requestModel.getVerCode());
		multipartParams.put("network", requestModel.getNetwork());
		multipartParams.put("operator", requestModel.getOperator());
		multipartParams.put("country", requestModel.getCountry());
		multipartParams.put("brand", requestModel.getBrand());
		multipartParams.put("product", requestModel.getProduct());
		multipartParams.put("model", requestModel.getModel());
		multipartParams.put("language_code", requestModel.getLanguageCode());
		multipartParams.put("language", requestModel.getLanguage());
		
		//developer_key: sha1(packagename+androidid+timestamp);
		Calendar calendar = Calendar.getInstance();
		multipartParams.put("timestamp", 
				String.valueOf(calendar.getTimeInMillis()));
		multipartParams.put("date", 
				calendar.getTime().toString());
		String keyPlain = requestModel.getPackgaeName();
		keyPlain += requestModel.getAndroidId();
		keyPlain += calendar.getTimeInMillis();
		multipartParams.put("developer_key", 
				requestModel.sha1Hex(keyPlain));
		
		if (KNAdsLog.VERBOSE) {
			Set<String> keys = multipartParams.keySet();
			StringBuilder builder = new StringBuilder();
			for (String key : keys) {
				builder.append(key).append("=").append(multipartParams.get(key))
						.append(";");
			}
			KNAdsLog.v(TAG, builder.toString());
		}
		

    	MultipartRequest request = new MultipartRequest(
    			requestModel.toBannerWeightUrl() + "/adtype/" + adType, 
    			listener, 
    			errorListener, 
    			null, 
    			multipartParams);
    	RequestQueue mQueue = Volley
    			.newRequestQueue(
    					getInstance().getRootActivity().getApplicationContext());
		mQueue.add(request);
		mQueue.start();
		
	}	
	/**
	 * is the application init success
	 */
	public boolean isInit() {
		// True only after a first init call with a non-null activity has queued its requests; it
		// does not wait for any reply.
		return didInitialized;
	}

	public Activity getRootActivity() {
		return rootActivity;
	}

	public String getAppId() {
		return this.appId;
	}

	public void setAppId(String id) {
		this.appId = id;
	}

	/**
	 * Cached after the first call; rootActivity must be set by then or this throws.
	 */
	public String getPackageName() {
		if (packageName == null) {
			packageName = rootActivity.getPackageName();
		}
		return packageName;
	}

	/**
	 * With no root activity, calcAndroidId returns without setting the field, so this returns null
	 * and tries again on the next call.
	 */
	public String getAndroidId() {
		if (TextUtils.isEmpty(mAndroidId)) {
			calcAndroidId(rootActivity);
		}
		return mAndroidId;
	}

	private void calcAndroidId(Activity activity) {
		if (activity == null) {
			return;
		}
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// "none" stands in for a missing or failed lookup; it keeps the field non-empty, so
			// the lookup is not repeated.
			if (androidId == null) {
				androidId = "none";
			}
		} catch (Exception e) {
			androidId = "none";
		}
		mAndroidId = androidId;
	}

	public String getDeviceId() {
		if (TextUtils.isEmpty(mDeviceId)) {
			calcDeviceId(rootActivity);
		}
		return mDeviceId;
	}

	/**
	 * Prefers the telephony device id, then the cached MAC field. It reads that field directly, so
	 * the MAC is used only if getMacAddress ran earlier. Any exception, such as a
	 * SecurityException when the phone-state permission is missing, gives "none".
	 */
	private void calcDeviceId(Activity activity) {
		if (activity == null) {
			return;
		}
		String deviceId = null;
		try {
			TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String telephonyId = tMgr.getDeviceId();
			if (telephonyId != null) {
				deviceId = telephonyId;
			} else if (mMacAddress != null && mMacAddress.length() > 0) {
				deviceId = mMacAddress;
			} else {
				deviceId = "none";
			}
		} catch (Exception e) {
			deviceId = "none";
		}
		mDeviceId = deviceId;
	}

	/**
	 * Computed on every call without caching; an empty brand becomes "none", and the result is
	 * URI-encoded, so a brand with a space gets "%20".
	 */
	public String getDeviceName() {
		String retVal = Build.BRAND;
		if (TextUtils.isEmpty(retVal)) {
			retVal = "none";
		}
		return Uri.encode(retVal);
	}

	public String getIMSI() {
		if (TextUtils.isEmpty(mIMSI)) {
			calcIMSI(rootActivity);
		}
		return mIMSI;
	}

	/**
	 * Same pattern as the Android id: an empty subscriber id or any exception stores "none".
	 */
	private void calcIMSI(Activity activity) {
		if (activity == null) {
			return;
		}
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				imsi = "none";
			}
		} catch (Exception e) {
			imsi = "none";
		}
		mIMSI = imsi;
	}

	public String getCarrier() {
		if (TextUtils.isEmpty(mCarrier)) {
			calcCarrier(rootActivity);
		}
		return mCarrier;
	}

	/**
	 * An empty or null operator name is stored as "UNKNOWN", which keeps the field non-empty so it
	 * is not read again.
	 */
	private void calcCarrier(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = telephonyManager.getNetworkOperatorName();
		if (carrierName != null && carrierName.length() > 0) {
			mCarrier = carrierName;
		} else {
			mCarrier = "UNKNOWN";
		}
	}

	public String getMacAddress() {
		if (TextUtils.isEmpty(mMacAddress)) {
			calcMacAddress(rootActivity);
		}
		return mMacAddress;
	}

	/**
	 * Public, so callers can refresh the cached value. An empty address from the current Wi-Fi
	 * connection info is stored as "none".
	 */
	public void calcMacAddress(Activity activity) {
		if (activity == null) {
			return;
		}
		String macAddress = null;
		WifiManager wMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		macAddress = wMgr.getConnectionInfo().getMacAddress();
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = "none";
		}
		mMacAddress = macAddress;
	}

	/**
	 * Returns only the cached code; it stays 0 until init has read the package info.
	 */
	public int getAppVer() {
		return mAppVerCode;
	}

	/**
	 * If the package is not found, the previously cached code is returned, 0 at first. init calls
	 * this once; getAppVer only returns the cached field.
	 */
	private int calcAppVer(Activity activity) {
		if (activity == null) {
			return 0;
		}
		String packageName = activity.getPackageName();

		PackageInfo info;
		try {
			info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			mAppVerCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return mAppVerCode;
	}

	/**
	 * The SDK level as a decimal string; for example, level 19 gives "19".
	 */
	public String getOsver() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Sent from the method of {@link Activity#onCreate(Bundle) onCreate} with
	 * {@code KNAdsPlatform.getInstance().onCreate(this)}
	 */
	public void onCreate(Activity activity) {
		// Only swaps the root activity; it neither initializes nor sends requests, so init must
		// still run once.
		this.rootActivity = activity;
	}

	/**
	 * Each frame is created once per root activity, added over the activity's content with a 50dp
	 * height at the bottom or top edge, and starts hidden. The getters below return null until this
	 * has run.
	 */
	public void onStart() {
		// A new frame is built when the root activity has changed, because the old frame's context
		// is the previous Activity and it sits in that Activity's view tree.
		if (rootBottomLayout == null || rootBottomLayout.getContext() != this.rootActivity) {
			rootBottomLayout = new FrameLayout(this.rootActivity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					KNPlatformResource.getInstance().dp2px(getInstance().getRootActivity(), HEIGHT));
			params.bottomMargin = 0;
			params.gravity = Gravity.BOTTOM;
			// addContentView lays the frame over the existing content instead of replacing it, and
			// the gravity pins it to the chosen edge.
			rootActivity.addContentView(rootBottomLayout, params);
			rootBottomLayout.setVisibility(View.GONE);
		}
		if (rootTopLayout == null || rootTopLayout.getContext() != this.rootActivity) {
			rootTopLayout = new FrameLayout(this.rootActivity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					KNPlatformResource.getInstance().dp2px(getInstance().getRootActivity(), HEIGHT));
			params.topMargin = 0;
			params.gravity = Gravity.TOP;
			rootActivity.addContentView(rootTopLayout, params);
			rootTopLayout.setVisibility(View.GONE);
		}
	}

	public FrameLayout getBottomFrameBound() {
		return rootBottomLayout;
	}

	public FrameLayout getTopFrameBound() {
		return rootTopLayout;
	}
	
	/**
	 * Keeps the root activity current, so request callbacks and lazy getters that run later use
	 * the Activity now in front.
	 */
	public void onResume(Activity activity) {
		this.rootActivity = activity;
	}

	public void onPause() {

	}

	public void onStop() {

	}

	/**
	 * Forwards only to KNInterstitial; the root activity, the cached ids and the frames stay set.
	 */
	public void onDestory() {
		KNInterstitial.getInstance().onDestroy();
	}

}
