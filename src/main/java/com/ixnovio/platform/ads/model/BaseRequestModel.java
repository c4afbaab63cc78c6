/*
 * Gathers device, network and app details for ad requests and builds the ad-service URLs. Most
 * getters read from the KNAdsPlatform singleton, or from system services reached through its root
 * activity, and turn a missing or empty value into the literal string "null". The URL builders
 * join the static ADS_URL, a fixed method segment and the platform's app id. toClickUrl instead
 * uses the image id stored by setImgid. sha1Hex turns a parameter into a 40-digit lowercase hex
 * digest.
 */
package com.ixnovio.platform.ads.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixnovio.platform.ads.KNAdsPlatform;
import com.ixnovio.platform.ads.helper.KNAdsLog;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseRequestModel {
	public static final String KICK9_ADS_VERSION = "0.0.10.1_jmx";
	private static String TAG = "BaseRequestModel";
	public static String ADS_URL_SANDBOX = "http://sandbox.ads-service.example/";
	public static String ADS_URL_PRODUCTION = "http://ads-service.example/";
	/**
	 * Starts as the sandbox address. Because it is a mutable static, reassigning it, for example
	 * to ADS_URL_PRODUCTION, changes every URL built afterwards by any instance. Both bases end in
	 * a slash and the method segments below start without one, so plain concatenation yields a
	 * single separator.
	 */
	public static String ADS_URL = ADS_URL_SANDBOX;

	private static String ADS_BANNER_METHOD = "get_ads/banner/";	
	private static String ADS_BANNER_MIDDILE_METHOD = "get_ads/interstitial/";
	private static String ADS_BANNER_CLICK_METHOD = "get_ads/click_ad/";
	private static String ADS_BANNER_WEIGHT_METHOD = "get_ads/get_ad_weight/"; 

	private String adid, imgid;

	/**
	 * Written by the thread started in getAdvertiseId and read by the calling thread; volatile
	 * makes the worker's write visible to later calls.
	 */
	private volatile AdvertisingIdClient.Info adInfo = null;
	/**
	 * This getter and the similar ones for IMEI, package name, OS version, Android id and MAC read
	 * the platform value twice and return "null" when TextUtils.isEmpty finds it null or empty.
	 */
	public String getImsi(){
		return  (TextUtils.isEmpty(KNAdsPlatform.getInstance().getIMSI())) ?  "null" : KNAdsPlatform.getInstance().getIMSI();
	}

	public String getImei(){
		return (TextUtils.isEmpty(KNAdsPlatform.getInstance().getDeviceId())) ? "null" : KNAdsPlatform.getInstance().getDeviceId();
	}

	public String getPackgaeName(){
		return (TextUtils.isEmpty(KNAdsPlatform.getInstance().getPackageName())) ? "null" : KNAdsPlatform.getInstance().getPackageName();
	}

	public String getOsVer(){
		return (TextUtils.isEmpty(KNAdsPlatform.getInstance().getOsver())) ? "null" : KNAdsPlatform.getInstance().getOsver();
	}

	public String getAndroidId(){
		return (TextUtils.isEmpty(KNAdsPlatform.getInstance().getAndroidId())) ? "null" : KNAdsPlatform.getInstance().getAndroidId();

	}

	public String getAdvertiseId(){
		// The lookup runs in the background; this call returns whatever an earlier lookup stored.
		new Thread(){


			@Override
			public void run() {
				super.run();

				// Each caught failure only prints a stack trace and leaves adInfo unchanged, so
				// later calls keep returning the last id found, or "null".
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(KNAdsPlatform.getInstance().getRootActivity());
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (GooglePlayServicesRepairableException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e1) {
					e1.printStackTrace();
				}

			}

		}.start();

		// The first call on an instance usually gets "null" here, because this check runs before
		// the new thread stores a result; every call also starts one more thread.
		return (adInfo == null) ? "null" : TextUtils.isEmpty(adInfo.getId()) ? "null" : adInfo.getId() ;
	}

	public String getMac(){
		return (TextUtils.isEmpty(KNAdsPlatform.getInstance().getMacAddress())) ? "null" : KNAdsPlatform.getInstance().getMacAddress();
	}

	public String getVerCode(){
		return (TextUtils.isEmpty(String.valueOf(KNAdsPlatform.getInstance().getAppVer()))) ? "null" : String.valueOf(KNAdsPlatform.getInstance().getAppVer());
	}

	public String getNetwork(){

		String network = null;
		// Requires the platform's root activity to be set, since it is dereferenced without a
		// check; getOperator, getCountry and the language getters share this precondition.
		// Example: an active Wi-Fi connection yields "wifi".
		ConnectivityManager manager = (ConnectivityManager) KNAdsPlatform.getInstance().getRootActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();
		// A type not named below gives "default", and no active network gives "null".
		network = info == null ? "null" : 
			info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" :
				info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : 
					info.getType() == ConnectivityManager.TYPE_MOBILE_MMS ? "mobile_mms" : 
						info.getType() == ConnectivityManager.TYPE_MOBILE_SUPL ? "mibile_supl" : 
							info.getType() == ConnectivityManager.TYPE_MOBILE_DUN ? "mobile_dun" : 
								info.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI ? "mobile_hipri" :
									info.getType() == ConnectivityManager.TYPE_WIMAX ? "wimax" :
										info.getType() == ConnectivityManager.TYPE_BLUETOOTH ? "bluetooth" :
											info.getType() == ConnectivityManager.TYPE_DUMMY ? "dummy" :
												info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : 
													"default";

		return network;

	}


	public String getOperator(){
		TelephonyManager mgr = (TelephonyManager) KNAdsPlatform.getInstance().getRootActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return (mgr == null) ? "null" : (TextUtils.isEmpty(mgr.getSimOperatorName())) ? "null" : mgr.getSimOperatorName();
	}

	public String getCountry(){
		// Unlike the getters above, an empty country code is returned as is rather than as "null".
		return KNAdsPlatform.getInstance().getRootActivity().getResources().getConfiguration().locale.getCountry();
	}

	public String getBrand(){
		return Build.BRAND;
	}

	public String getProduct(){
		return Build.PRODUCT;
	}

	public String getModel(){
		return Build.MODEL;
	}

	public String getLanguageCode(){
		return KNAdsPlatform.getInstance().getRootActivity().getResources().getConfiguration().locale.getLanguage(); 
	}

	/**
	 * Returns the same value as getLanguageCode, the locale's language code.
	 */
	public String getLanguage(){
		return KNAdsPlatform.getInstance().getRootActivity().getResources().getConfiguration().locale.getLanguage();
	}


	public String getAdParamHex(String param){
		return sha1Hex(param);


	}	

	public String sha1Hex(String param){

		MessageDigest digest = null;
		String string = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.reset();
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset; a null param throws.
			digest.update(param.getBytes());
			byte[] hash = digest.digest();
			// BigInteger(1, hash) reads the 20 bytes as a positive number, and %040x pads to 40
			// digits, so a digest starting with byte 0x00 keeps its leading zeros instead of
			// shrinking to 38 digits.
			string = String.format("%040x", new BigInteger(1, hash));
			KNAdsLog.d(TAG, string);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}       
		// Stays null if SHA-1 is unavailable.
		return string;    
	}

	public String toBottomUrl(){
		// Yields ADS_URL plus "get_ads/banner/appid/<app id>/os/1"; toMiddleUrl and
		// toBannerWeightUrl differ only in the method segment.
		return ADS_URL + ADS_BANNER_METHOD + "appid/" + KNAdsPlatform.getInstance().getAppId() + "/os/1";
	}

	public String toMiddleUrl(){
		return ADS_URL + ADS_BANNER_MIDDILE_METHOD + "appid/" + KNAdsPlatform.getInstance().getAppId() + "/os/1";
	}


	public String toBannerWeightUrl(){	
		return ADS_URL + ADS_BANNER_WEIGHT_METHOD + "appid/" + KNAdsPlatform.getInstance().getAppId() + "/os/1";
	}

	public void setAdid(String adid){
		this.adid = adid;
	}

	public void setImgid(String imgid){
		this.imgid = imgid; 
	}


	public String toClickUrl(){	
		// If setImgid was never called, string concatenation writes the text null into the URL.
		return  ADS_URL + ADS_BANNER_CLICK_METHOD + "os/1/imgid/" + imgid;
	}
}
