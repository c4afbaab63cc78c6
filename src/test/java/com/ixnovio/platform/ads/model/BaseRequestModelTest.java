/*
 * Robolectric tests of BaseRequestModel. They check the URLs built on the static ADS_URL and the
 * platform's app id, the SHA-1 hex formatting, the device values it reports under Robolectric, and
 * the name it gives each active network type.
 */
package com.ixnovio.platform.ads.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnovio.platform.ads.AdsTestSupport;
import com.ixnovio.platform.ads.KNAdsPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestModelTest {
	private Activity activity;
	private final BaseRequestModel model = new BaseRequestModel();

	@Before
	public void setUp() throws Exception {
		activity = AdsTestSupport.newRootActivity();
	}

	@Test
	public void urlsAreBuiltOnTheCurrentServiceRoot() {
		// The URL paths take their app id from the platform singleton.
		KNAdsPlatform.getInstance().setAppId("42");
		// Assigned directly, so the URLs are built on this root without initHost.
		BaseRequestModel.ADS_URL = "http://127.0.0.1:1/";
		assertEquals("http://127.0.0.1:1/get_ads/banner/appid/42/os/1", model.toBottomUrl());
		assertEquals("http://127.0.0.1:1/get_ads/interstitial/appid/42/os/1", model.toMiddleUrl());
		assertEquals("http://127.0.0.1:1/get_ads/get_ad_weight/appid/42/os/1", model.toBannerWeightUrl());
		// A missing image id is written into the path as the text "null".
		assertEquals("http://127.0.0.1:1/get_ads/click_ad/os/1/imgid/null", model.toClickUrl());
		model.setImgid("70");
		assertEquals("http://127.0.0.1:1/get_ads/click_ad/os/1/imgid/70", model.toClickUrl());
	}

	@Test
	public void sha1HexIsFortyLowercaseDigitsWithLeadingZeros() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", model.sha1Hex("abc"));
		// The digest of "9" begins with a 0, which checks that the leading zero is kept in the
		// forty digits.
		assertEquals("0ade7c2cf97f75d009975f4d720d1fa6c19f4897", model.sha1Hex("9"));
	}

	@Test
	public void deviceValuesOrTheirPlaceholders() {
		// Under Robolectric there is no IMEI or IMSI, so "none" comes back, and the operator is
		// the text "null".
		assertEquals("en", model.getLanguageCode());
		assertEquals("none", model.getImei());
		assertEquals("none", model.getImsi());
		assertEquals("null", model.getOperator());
		assertEquals(activity.getPackageName(), model.getPackgaeName());
	}

	@Test
	public void networkTypesAreNamed() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each name's index equals the ConnectivityManager type constant it is expected for, from
		// 0 to 10. The strings are compared exactly as the code returns them.
		String[] names = { "mobile", "wifi", "mobile_mms", "mibile_supl", "mobile_dun", "mobile_hipri",
				"wimax", "bluetooth", "dummy", "ethernet", "default" };
		for (int type = 0; type < names.length; type++) {
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(names[type], model.getNetwork());
		}
		shadowOf(manager).setActiveNetworkInfo(null);
		// No active network gives the text "null".
		assertEquals("null", model.getNetwork());
	}
}
