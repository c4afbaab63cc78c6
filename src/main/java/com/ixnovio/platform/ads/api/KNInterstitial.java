/*
 * Chooses and shows a full-screen ad in an Android app. The ad is either an AdMob interstitial or
 * a self-served image ad, picked from a weighted JSON setup stored in preferences.
 * launchInterstitial reads "interstitialtype". Type 0 maps a rotating 0–99 counter,
 * "interstitialcurrentweight", onto ranges for the k9ad and tpad lists and hands off to showK9Ad
 * or showTPAd; type 1 shows a prefetched AdMob ad, or shows a loading dialog and then loads and
 * shows one. A single shared instance holds the one InterstitialAd, the loading dialog and the
 * extend listener, and getAdUnitId advances the same counter that the weighted choice reads. Image
 * ads are shown only from a cache on external storage, and a cache miss starts a background
 * download for a later launch.
 */
package com.ixnovio.platform.ads.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnovio.platform.ads.KNAdsPlatform;
import com.ixnovio.platform.ads.banner.AdBannerInfo;
import com.ixnovio.platform.ads.helper.KNAdsLog;
import com.ixnovio.platform.ads.helper.PreferenceUtils;
import com.ixnovio.platform.ads.helper.ui.CustomProgressDialog;
import com.ixnovio.platform.ads.interstitial.InterstitialDialog;
import com.ixnovio.platform.ads.resource.KNPlatformResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KNInterstitial {
	
	private static String TAG = "KNInterstitial";
	/** 单例的实例  */
	private static KNInterstitial instance = null;
	/** Admob全屏广告 */
	private InterstitialAd adInterstitial;
	/** 全屏广告加载等待框 */
	private CustomProgressDialog loadingDialog;
	/** 全屏扩展监听器 */
	private KNAdsExtendListener extendListener;
	/**
	 * 取得单例对象
	 *
	 * @return 单例对象
	 */
	public static KNInterstitial getInstance() {
		// Checks again inside the class lock so that a thread which waited at the lock does not
		// build a second instance.
		if ( instance == null ) {
			synchronized ( KNInterstitial.class ) {
				if ( instance == null ) {
					instance = new KNInterstitial();
				}
			}
		}
		return instance;
	}
	/**
	 * 设置扩展回调监听器
	 * @param listener
	 */
	public void setExtendListener(KNAdsExtendListener listener){
		// The listener is told of every close handled by the AdMob listeners set in this class.
		this.extendListener = listener;
	}
	/**
	 * 获取扩展回调监听器
	 * @return listener
	 */
	public KNAdsExtendListener getExtendListener(){
		return this.extendListener;
	}
	/**
	 * 加载全屏广告
	 */
	public void loadInterstitial(){
		KNAdsLog.d(TAG, "loadInterstitial");
		// The root activity must already be set on the platform, because it is the context for the
		// ad and for preferences.
		Activity activity = KNAdsPlatform.getInstance().getRootActivity();
		// An existing ad object is reused, so the unit id from "interstitialunitid" is applied
		// only when nothing has created one yet. If another load method built it, its own unit id
		// and listener stay in place.
		if ( adInterstitial == null ) {
			adInterstitial = new InterstitialAd(activity);
			/** 设置 Admob 广告位编号*/
			adInterstitial.setAdUnitId(PreferenceUtils.loadString(activity, "interstitialunitid", ""));
			/** 设置广告状态监听器*/
			adInterstitial.setAdListener( new AdListener(){
				public void onAdClosed() {
					KNAdsLog.d(TAG, "admob onAdClosed");
					/** 加载新请求*/
					loadInterstitial();
					if(extendListener!=null){
						extendListener.onAdClosed();
					}
				}
			});
		}
		/** 构建广告请求*/
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
		// The default "null" is not a JSON object, so with no stored setup the constructor throws
		// and only "invalid json" is logged.
		String result = PreferenceUtils.loadString(activity, "interstitialweight", "null");
		KNAdsLog.v(TAG, "loadInterstitial->"+result);
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("adinfo")) {
				JSONObject adInfo_json = json.optJSONObject("adinfo");
				JSONArray k9ad_arr = adInfo_json.optJSONArray("k9ad");
				int length = k9ad_arr.length();
				// Prefetches the first picture of each k9ad entry, so that showK9Ad can later find
				// it in the cache.
				for(int i=0;i<length;i++){
					JSONObject k9ad_json = k9ad_arr.optJSONObject(i);
					if (k9ad_json.has("pics")) {
						JSONArray pics_arr = k9ad_json.optJSONArray("pics");
						if (pics_arr.length() >= 1) {
							String imgUrl = pics_arr.optJSONObject(0)
									.optString("pic");
							String pic = requestLocalAdImage(imgUrl);
							// Downloads only on a cache miss; requestAdImage checks the cache once
							// more before starting its thread.
							if (TextUtils.isEmpty(pic)) {
								requestAdImage(imgUrl);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			KNAdsLog.d(TAG, "invalid json");
		}
	}
	/**
	 * 显示全屏广告
	 */
	public void loadAndShowAdmobInterstitial(final String adunitid,final KNAdsCallbackListener listener){
		KNAdsLog.d(TAG, "loadAndShowAdmobInterstitial->"+adunitid);
		final Activity activity = KNAdsPlatform.getInstance().getRootActivity();
		// Replaces any prefetched ad with a fresh one, so an ad that was already loaded is
		// dropped.
		adInterstitial = new InterstitialAd(activity);
		adInterstitial.setAdUnitId(adunitid);
		//加载监听
		adInterstitial.setAdListener( new AdListener(){
			// Unlike the other listeners, this one does not start a new load after the ad closes.
			public void onAdClosed() {
				KNAdsLog.d(TAG, "admob onAdClosed");
				if(extendListener!=null){
					extendListener.onAdClosed();
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// The dialog is dismissed on the UI thread, because AdMob callbacks are not tied
				// to the thread that created it; this relies on launchInterstitial having set
				// loadingDialog first.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
				if ( listener != null ) {
					listener.onFailure("onAdFailedToLoad");
				}
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
				// Shows the ad as soon as it loads, then reports success; the isLoaded check
				// guards the case where the ad was replaced in the meantime.
				if ( adInterstitial != null && adInterstitial.isLoaded() ) {
					adInterstitial.show();
					if ( listener != null ) {
						listener.onSuccess();
					}
					return;
				}
				if ( listener != null ) {
					listener.onFailure("admob interstitial loads unsuccessful");
				}
			}
			
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
	}
	/**
	 * 请求加载 Admob全屏广告
	 * @param adUnitId 广告位编号
	 */
	public void loadAdmobInterstitial(final String adUnitId) {
		KNAdsLog.d(TAG, "loadAdmobInterstitial->"+adUnitId);
		final Activity activity = KNAdsPlatform.getInstance().getRootActivity();
		// Each call builds a new ad object, dropping the one loaded before.
		adInterstitial = new InterstitialAd(activity);
		/** 设置 Admob 广告位编号，ADMOB ID*/
		adInterstitial.setAdUnitId(adUnitId);
		/** 设置广告状态监听器*/
		adInterstitial.setAdListener( new AdListener(){
			public void onAdClosed() {
				KNAdsLog.v(TAG, "admob onAdClosed");
				if(extendListener!=null){
					extendListener.onAdClosed();
				}
				/** 加载新广告*/
				loadAdmobInterstitial(getAdUnitId());
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				KNAdsLog.v(TAG, "onAdFailedToLoad");
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				KNAdsLog.v(TAG, "onAdLoaded");
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
	}
	/**
	 * 全屏应用接口
	 */
	public void launchInterstitial(final KNAdsCallbackListener listener) {
		KNAdsLog.d(TAG, "launchInterstitial");
		final Activity activity = KNAdsPlatform.getInstance().getRootActivity();
		Context context = activity.getApplicationContext();
		String resultStr = PreferenceUtils.loadString(context, "interstitialweight", "");
		// With the default -1, neither branch runs and the listener is never called.
		int adType = PreferenceUtils.loadInteger(context, "interstitialtype", -1);
		KNAdsLog.v(TAG, "adType="+adType);
		if (adType == 0) {
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.has("code")) {
					int code = json.getInt("code");
					// A nonzero code, a missing code or unparsable JSON all fall back to
					// showDefaultAd. A code of 0 without "adinfo" does nothing at all.
					if (code == 0) {
						if (json.has("adinfo")) {
							JSONObject adInfo_json = json.optJSONObject("adinfo");
							int k9ad_weight = adInfo_json.optInt("k9ad_weight");
							int tpad_weight = adInfo_json.optInt("tpad_weight");
							// The counter runs from 0 to 99. The higher-priority list owns [0, its
							// weight), and the other list starts where that range ends.
							int currentWeight = PreferenceUtils.loadInteger(
									context, "interstitialcurrentweight", 0);

							KNAdsLog.v(TAG,"k9ad_weight=" + k9ad_weight + ","
											+ "tpad_weight=" + tpad_weight);

							/** 广告加载的优先机制 */
							int k9ad_pre = adInfo_json.optInt("k9ad_pre");
							int tpad_pre = adInfo_json.optInt("tpad_pre");
							// Example: with k9ad_pre 2, tpad_pre 1 and k9ad_weight 30, a counter
							// of 10 calls showK9Ad with base 0. A counter of 40 is at or above 30,
							// so it calls showTPAd with base 30. Equal priorities favour k9ad.
							if (k9ad_pre >= tpad_pre) {
								/** K9ad优先 */
								if (currentWeight >= k9ad_weight) {
									showTPAd(listener, adInfo_json,
											currentWeight, k9ad_weight);
								} else {
									showK9Ad(listener, adInfo_json,
											currentWeight, 0);
								}
							} else {
								/** TPad优先 */
								if (currentWeight >= tpad_weight) {
									showK9Ad(listener, adInfo_json,currentWeight, tpad_weight);
								} else {
									showTPAd(listener, adInfo_json,currentWeight, 0);
								}
							}
						}
					} else {
						showDefaultAd(listener);
					}
				} else {
					showDefaultAd(listener);
				}
			} catch (JSONException e) {
				showDefaultAd(listener);
			}
		}else if(adType == 1){
			boolean prePull = PreferenceUtils.loadBoolean(context, "interstitialprefetch", false);
			// Prefetch mode never waits: it shows an ad that is already loaded, or starts loading
			// the next unit and reports failure for this call.
			if(prePull){
				/** 直接预存全屏*/
				if ( adInterstitial != null && adInterstitial.isLoaded() ) {
					adInterstitial.show();
					if ( listener != null ) {
						listener.onSuccess();
					}
					return;
				}else{
					loadAdmobInterstitial(getAdUnitId());
				}
				if(listener!=null){
					listener.onFailure("admob interstitial loads unsuccessful");
				}
				return;
			}
			/** 显示加载框*/
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = new CustomProgressDialog(activity);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
				}
			});
			// Fetching the id advances the rotation counter even if this load then fails.
			String adUnitId = KNInterstitial.getInstance().getAdUnitId();
			KNInterstitial.getInstance().loadAndShowAdmobInterstitial(adUnitId,listener);
		}
	}
	/** 获取默认广告位ID*/
	private String getDefaulAdUnitId(){
		String adUnitId = "";
		Context context = KNAdsPlatform.getInstance().getRootActivity().getApplicationContext();
		int resId = KNPlatformResource.getInstance().getStringResourceId(context, "admob_unit_id_interstitial");
		// A resource id of 0 means the resource is absent, and the empty string is returned.
		if (resId > 0) {
			adUnitId = context.getResources().getString(resId);
		}
		return adUnitId;
	}
	/** 获取广告位ID*/
	public String getAdUnitId() {
		Context context = KNAdsPlatform.getInstance().getRootActivity().getApplicationContext();
		// Ids are separated by semicolons and chosen round-robin.
		String unitIds = PreferenceUtils.loadString(context, "interstitialunitids","");
		KNAdsLog.v(TAG, unitIds);
		String adId = "";
		if (TextUtils.isEmpty(unitIds)) {
			adId = getDefaulAdUnitId();
		} else {
			String[] adUnitId = unitIds.split(";");
			int length = adUnitId.length;
			// The length check covers strings made only of separators: ";;".split(";") yields an
			// empty array, so the default id is used.
			if (length > 0) {
				int currentWeight = PreferenceUtils.loadInteger(context, "interstitialcurrentweight",0);
				int count = PreferenceUtils.loadInteger(context, "interstitialunitcount", 1);
				// Only the log uses temp. The id returned is the one after it: with "a;b;c", a
				// count of 3 and a counter of 1, the log shows b, c is returned and 2 is saved.
				int temp = (currentWeight) % count;
				KNAdsLog.v(TAG,"currentWeight="+currentWeight+",count="+count+",id="+adUnitId[temp]);
				currentWeight++;
				adId = adUnitId[currentWeight % count];
				currentWeight = currentWeight % count;
				// The counter stored here is the same key the weighted choice in
				// launchInterstitial reads, so each rotation also moves the weight position.
				PreferenceUtils.saveInteger(context, "interstitialcurrentweight", currentWeight);
			} else {
				adId = getDefaulAdUnitId();
			}
		}
		return adId;
	}
	/**
	 * 展示第三方广告
	 */
	private void showTPAd(KNAdsCallbackListener listener,
			JSONObject adInfo_json, int currentWeight, int tempWeight) {
		KNAdsLog.d(TAG, "showTPAd-->currentWeight=" + currentWeight+"," + "tempWeight=" + tempWeight);
		JSONArray tpad_arr = adInfo_json.optJSONArray("tpad");
		int length = tpad_arr.length();
		// With no third-party entries, the counter jumps by the tpad weight so the next launch
		// falls outside this range. Example: 40 + 60 = 100, and 100 % 100 = 0.
		if (length == 0) {
			int tpad_weight = adInfo_json.optInt("tpad_weight");
			currentWeight += tpad_weight;
			currentWeight = currentWeight % 100;
			PreferenceUtils.saveInteger(KNAdsPlatform.getInstance().getRootActivity().getApplicationContext(), "interstitialcurrentweight", currentWeight);
			return;
		}
		// Each entry adds its weight to a running bound that starts at the base. The first entry
		// whose bound passes the counter is chosen; if none does, nothing is reported and the
		// counter is not saved.
		for (int i = 0; i < length; i++) {
			JSONObject tpad_json = tpad_arr.optJSONObject(i);
			String name = tpad_json.optString("name");
			KNAdsLog.v(TAG, "tpad=" + name);
			if (name.toLowerCase(Locale.US).contains("admob")) {
				/** Admob 广告逻辑*/
				int itemWeight = tpad_json.optInt("weight");
				// Example: with base 30 and an AdMob weight of 50, the range is [30, 80), so a
				// counter of 40 selects AdMob.
				tempWeight += itemWeight;
				KNAdsLog.v(TAG, "admob-->"+"itemWeight="+ itemWeight+ ",tempWeight=" + tempWeight);
				if (currentWeight < tempWeight) {
					String adUnitId = tpad_json.optString("interstitial_ad_unit_id");
					KNAdsLog.v(TAG, "admob-->AdUnitId="+adUnitId);
					// The unit id from the JSON is only checked for emptiness. The ad shown is
					// whatever adInterstitial was already loaded with.
					if(TextUtils.isEmpty(adUnitId)){
						/** 广告参数为空*/
						if(listener!=null){
							listener.onError("admob parameter is empty");
						}
					}else{
						if (adInterstitial != null && adInterstitial.isLoaded()){
							adInterstitial.show();
							if(listener!=null){
								listener.onSuccess();
							}
						} else {
							loadInterstitial();
							if(listener!=null){
								listener.onFailure("admob interstitial loads unsuccessful");
							}
						}
					}
					// Moving the counter forward by 5 after each choice, modulo 100, sweeps it
					// across all ranges over repeated launches. Example: 95 + 5 = 100, which
					// becomes 0.
					currentWeight += 5;
					currentWeight = currentWeight % 100;
					PreferenceUtils.saveInteger(KNAdsPlatform.getInstance()
							.getRootActivity().getApplicationContext(),
							"interstitialcurrentweight", currentWeight);
					break;
				}
			} else {
				/** 其它广告 */
				int itemWeight = tpad_json.optInt("weight");
				tempWeight += itemWeight;
				KNAdsLog.v(TAG, "otherad-->" + "itemWeight=" + itemWeight
						+ ",tempWeight=" + tempWeight);
				// Only AdMob is handled. A selected non-AdMob entry advances the counter and
				// reports an error.
				if (currentWeight >= tempWeight) {
					continue;
				}
				currentWeight += 5;
				currentWeight = currentWeight % 100;
				PreferenceUtils.saveInteger(KNAdsPlatform.getInstance()
						.getRootActivity().getApplicationContext(),
						"interstitialcurrentweight", currentWeight);
				/** 广告为空*/
				if(listener!=null){
					listener.onError("no ad info");
				}
				break;
			}
		}
	}
	/**
	 * 在屏幕中部展示K9广告
	 * @param adInfo_json 广告信息
	 * @param currentWeight 当前权重区间
	 * @param tempWeight 总权重区间
	 */
	private void showK9Ad(KNAdsCallbackListener listener,
			JSONObject adInfo_json, int currentWeight, int tempWeight) {
		KNAdsLog.d(TAG, "showK9Ad-->" + "currentWeight=" + currentWeight
				+ ",tempWeight=" + tempWeight);
		JSONArray k9ad_arr = adInfo_json.optJSONArray("k9ad");
		int length = k9ad_arr.length();
		// Same as the empty case in showTPAd: the counter jumps past the k9ad range and nothing is
		// shown.
		if (length == 0) {
			int k9ad_weight = adInfo_json.optInt("k9ad_weight");
			currentWeight += k9ad_weight;
			currentWeight = currentWeight % 100;
			PreferenceUtils.saveInteger(KNAdsPlatform.getInstance()
					.getRootActivity().getApplicationContext(),
					"interstitialcurrentweight", currentWeight);
		} else {
			for (int i = 0; i < length; i++) {
				JSONObject k9ad_json = k9ad_arr.optJSONObject(i);
				int itemWeight = k9ad_json.optInt("weight");
				tempWeight += itemWeight;
				KNAdsLog.v(TAG, "k9ad-->" + "itemWeight=" + itemWeight + ","
						+ "tempWeight=" + tempWeight);
				// Uses the same running-bound range test as showTPAd; the base is tpad_weight when
				// tpad has priority.
				if (currentWeight < tempWeight) {

					// A value of -1 marks an entry that has no "img_type".
					int img_type = -1;
					if (k9ad_json.has("img_type")) {
						img_type = k9ad_json.optInt("img_type");
					}
					if (k9ad_json.has("pics")) {
						JSONArray pics_arr = k9ad_json.optJSONArray("pics");
						final Activity activity = KNAdsPlatform.getInstance().getRootActivity();
						if (pics_arr.length() >= 1) {
							AdBannerInfo mBannerInfo = new AdBannerInfo();
							mBannerInfo.setImg_url(pics_arr.optJSONObject(0).optString("pic"));
							mBannerInfo.setInvoke_url(pics_arr.optJSONObject(0).optString("url"));
							mBannerInfo.setUrl_type(pics_arr.optJSONObject(0).optInt("url_type"));
							mBannerInfo.setImg_type(img_type);
							mBannerInfo.setAdid(k9ad_json.optString("adid"));
							mBannerInfo.setTarget_appid(k9ad_json.optString("target_appid"));
							mBannerInfo.setImgid(pics_arr.optJSONObject(0).optString("imgid"));
							String pic = mBannerInfo.getImg_url();
							// Ads are shown only from the local cache. On a miss, this call fails
							// and a download starts so that a later launch can show the image.
							String path = requestLocalAdImage(pic);
							if (!TextUtils.isEmpty(path)) {
								Bitmap bitmap = BitmapFactory.decodeFile(path);
								InterstitialDialog interstitialDialog = new InterstitialDialog(activity, bitmap, mBannerInfo);
								interstitialDialog.show();
								if(listener!=null){
									listener.onSuccess();
								}
							}else{
								if(listener!=null){
									listener.onFailure("pic cache null");
								}
								requestAdImage(mBannerInfo.getImg_url());
							}
						}else{
							if(listener!=null){
								listener.onError("pics error");
							}
						}
						// The counter advances only for an entry that has "pics". An entry without
						// them reports an error and the loop goes on; later bounds are larger, so
						// the next entry is selected too.
						currentWeight += 5;
						currentWeight = currentWeight % 100;
						PreferenceUtils.saveInteger(activity.getApplicationContext(),"interstitialcurrentweight", currentWeight);
						break;
					}else{
						if(listener!=null){
							listener.onError("pics null");
						}
					}
				}
			}
		}
	}
	/**
	 * 图片缓存 读取图片文件， 根据图片完整的URL请求 返回存储的文件名 : 获取本地存储的广告资源图片
	 * 
	 * @param imgUrl
	 *            图片完整的URL请求
	 * @return 获取本地存储的广告资源图片
	 */
	public String requestLocalAdImage(String imgUrl) {
		KNAdsLog.v(TAG, "requestLocalAdImage->"+imgUrl);
		// The cache file name is the text after the last slash, for example "x/y/b.png" gives
		// "b.png". A URL with no slash returns null.
		int idx = imgUrl.lastIndexOf("/");
		String path = null;
		if (idx != -1) {
			String filename = imgUrl.substring(idx + 1);
			String folder = getImageStorageFolder();
			// When storage is unmounted the folder is empty, path stays null, and callers treat
			// that as a miss.
			if (!TextUtils.isEmpty(folder) && !TextUtils.isEmpty(filename)) {
				path = folder + filename;
				File f = new File(path);
				if (!f.exists()) {
					return null;
				}
			}
		}
		return path;
	}
	/**
	 * 图片网络端请求后放入到本地图片缓存
	 * 
	 * @param imgUrl
	 *            图片网络URL请求地址
	 */
	public void requestAdImage(final String imgUrl) {
		KNAdsLog.v(TAG, "requestAdImage->"+imgUrl);
		// Checking the cache again avoids a download when the image arrived after the caller's own
		// check.
		String p = requestLocalAdImage(imgUrl);
		if (TextUtils.isEmpty(p)) {
			// Every call that misses starts its own thread, so two calls for the same URL can both
			// download it.
			new Thread( new Runnable(){
				@Override
				public void run() {
					
					HttpClient client = new DefaultHttpClient();
					HttpGet getRequest = new HttpGet(imgUrl);
					try{
						HttpResponse response = client.execute(getRequest);
						/** 检验状态码，如果成功接收数据*/
						int code = response.getStatusLine().getStatusCode();
						// Non-200 responses and IO errors are dropped without notice. The image
						// simply stays uncached until a later request.
						if ( code == HttpStatus.SC_OK ) {
							HttpEntity entity = response.getEntity();
							if ( entity != null ) {
								InputStream is = null;
								try {
									is = entity.getContent();
									Bitmap bitmap = BitmapFactory.decodeStream(is);
									int idx = imgUrl.lastIndexOf("/");
									if ( idx != -1 ) {
										String filename = imgUrl.substring(idx + 1);
										// Saves only when the bytes decode to a bitmap, so a
										// failed decode never leaves an empty cache file.
										if ( bitmap != null ) {
											cacheImageExternalStorage(bitmap, filename);
										}
									}
								} finally {
									if ( is != null ) {
										is.close();
									}
									/** 关闭低层流*/
									entity.consumeContent();
								}
							}
						}
					}catch(IOException e){
						
					}
				}
			}).start();
		}
	}
	/**
	 * 保存到SD卡
	 * 
	 * @param bitmap
	 *            图片位图文件
	 * @param filename
	 *            要保存的图片的文件名，包括MIME类型后缀
	 * @return 如果保存成功返回 true，否则返回 false
	 */
	private boolean cacheImageExternalStorage(Bitmap bitmap, String filename) {
		
		KNAdsLog.v(TAG, "cacheImageExternalStorage->"+filename);
		
		boolean result = false;
		FileOutputStream fos = null;
		try {
			
			Activity activity = KNAdsPlatform.getInstance().getRootActivity();
			// Returns false when there is no root activity.
			if ( activity == null ) {
				return result;
			}
			String folder = getImageStorageFolder();
			// The format is chosen from the file extension, so a name without a dot is not cached.
			int idx = filename.lastIndexOf(".");
			if ( idx != -1 ) {
				fos = new FileOutputStream(folder + File.separator + filename);
				/** 按文件后缀选择 PNG 或 JPEG 格式 */
				String suffix = filename.substring(idx + 1).toLowerCase(Locale.US);
				// jpg and jpeg are written as JPEG at quality 90. Every other extension is written
				// as PNG, a lossless format that ignores the quality value.
				if ( suffix.equals("jpg") || suffix.equals("jpeg") ) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				}
				KNAdsLog.v(TAG, "Image cache, write image bitmap to sdcard successfully");
				/** 成功*/
				result = true;
			} else {
				KNAdsLog.v(TAG, "Image cache, can not determin which MIME type the image file is");
			}
		} catch ( IOException ioex ) {
			KNAdsLog.w(TAG, ioex.getMessage());
		} finally {
			if ( fos != null ) {
				try {
					fos.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/** 缓存文件的本地磁盘映射 */
	private String path = "";
	/**
	 * 获取广告缓存的文件夹路径
	 */
	private String getImageStorageFolder() {
		KNAdsLog.v(TAG, "getImageStorageFolder");
		if ( path.equals("")
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED) ) {
			// The folder sits under the external storage root and ends in a separator, so file
			// names can be appended directly.
			String folder = "com.ixnovio.platform" + File.separator + "images"
					+ File.separator + "ad" + File.separator;
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + folder;
			File f = new File(path);
			if ( !f.exists() ) {
				f.mkdirs();
			}
		}
		return path;
	}
	/** 展示默认广告 */
	private void showDefaultAd(KNAdsCallbackListener listener) {
		KNAdsLog.d(TAG, "showDefaultAd");
		Activity activity = KNAdsPlatform.getInstance().getRootActivity();
		// The resource is only checked to exist. The ad shown is whatever adInterstitial already
		// holds, whichever unit id it was loaded with.
		int resId = KNPlatformResource.getInstance().getStringResourceId(activity, "admob_unit_id_interstitial");
		if (resId > 0) {
			if (adInterstitial != null && adInterstitial.isLoaded()){
				adInterstitial.show();
				if(listener!=null){
					listener.onSuccess();
				}
			}else{
				if(listener!=null){
					listener.onFailure("admob interstitial loads unsuccessful");
				}
			}
		}else{
			if(listener!=null){
				listener.onError("admob parameter is empty");
			}
		}
	}
	public void onDestroy() {
		
	}
}
