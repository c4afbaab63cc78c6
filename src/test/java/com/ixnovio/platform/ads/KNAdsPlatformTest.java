/*
 * Robolectric tests of KNAdsPlatform. Each test starts a local AdServiceStub, points the sandbox
 * root at it, calls init, then checks what was posted and what was cached in preferences. Other
 * tests check the host choice on init, the null-activity check, and the banner frames that onStart
 * adds to the root activity.
 */
package com.ixnovio.platform.ads;

import static com.ixnovio.platform.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnovio.platform.ads.helper.PreferenceUtils;
import com.ixnovio.platform.ads.lang.PlatformRootActivityNotSetException;
import com.ixnovio.platform.ads.model.BaseRequestModel;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adservice.AdServiceStub;

@RunWith(RobolectricTestRunner.class)
public class KNAdsPlatformTest {
	/** AdMob units "a" (count 2), "b" (count 0), "c" (count 1), and a LoopMe key. */
	static final String WEIGHT = "{\"code\":0,\"adinfo\":{\"tpad\":["
			+ "{\"name\":\"AdMob\",\"interstitial_ad_unit_id\":\"a\",\"count\":2},"
			+ "{\"name\":\"admob2\",\"interstitial_ad_unit_id\":\"b\",\"count\":0},"
			+ "{\"name\":\"xadmob\",\"interstitial_ad_unit_id\":\"c\",\"count\":1},"
			+ "{\"name\":\"LoopMe\",\"interstitial_appkey\":\"lm\"}]}}";
	/**
	 * The unit id the SDK is expected to store whenever the weight answer is unusable.
	 */
	static final String TEST_UNIT = "ca-app-pub-3940256099942544/1033173712";

	private Activity activity;
	private AdServiceStub service;

	@Before
	public void setUp() throws Exception {
		activity = AdsTestSupport.newRootActivity();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * The banner answer is fixed and holds no banners. The wait ends only once both a unit id and
	 * the banner answer are cached, so assertions never race the requests.
	 */
	private void initAgainst(String weight) throws Exception {
		service = new AdServiceStub(weight, "{\"code\":0,\"banner\":[]}", null);
		BaseRequestModel.ADS_URL_SANDBOX = service.url();
		KNAdsPlatform.getInstance().init(activity, new KNAdsInitConfiguration("42", true));
		await(() -> !load("interstitialunitid").isEmpty() && !load("banner").isEmpty());
	}

	private String load(String key) {
		return PreferenceUtils.loadString(activity, key, "");
	}

	@Test
	public void initPostsTheDeviceFieldsAndCachesTheAdMobUnits() throws Exception {
		initAgainst(WEIGHT);
		// The weight request is keyed by its path, which carries app id 42, os 1 and adtype 1.
		Map<String, String> form = service.requests().get("/get_ads/get_ad_weight/appid/42/os/1/adtype/1");
		assertEquals(activity.getPackageName(), form.get("packagename"));
		// developer_key must be the SHA-1 hex of packagename, androidid and timestamp concatenated
		// in that order.
		assertEquals(DigestUtils.sha1Hex(form.get("packagename") + form.get("androidid")
				+ form.get("timestamp")), form.get("developer_key"));
		assertEquals("1", form.get("ver_code"));
		// "a" (count 2) and "xadmob"'s "c" (count 1) are kept, joined with ';'. "b" is dropped for
		// its count of 0, and the stored count is 2, the number of ids kept.
		assertEquals("a;c", load("interstitialunitids"));
		assertEquals(2, PreferenceUtils.loadInteger(activity, "interstitialunitcount", 0));
		assertEquals("lm", load("interstitialappkey"));
		// The first rotation step takes index 1, so from "a;c" the stored unit is "c".
		// KNInterstitialTest traces the same rotation.
		assertEquals("c", load("interstitialunitid"));
		// The weight is cached as JSONObject re-serialises it, so the test compares against the
		// same re-serialisation.
		assertEquals(new JSONObject(WEIGHT).toString(), load("interstitialweight"));
		assertEquals("{\"code\":0,\"banner\":[]}", load("banner"));
		// The banner weight is cached after the banner answer, so it needs a wait of its own.
		await(() -> !load("bannerweight").isEmpty());
		assertTrue(KNAdsPlatform.getInstance().isInit());
	}

	@Test
	public void anAnswerLikeTheCacheKeepsItAndStoresTheAppsUnitId() throws Exception {
		// With an answer equal to the cached weight, the unit ids are left as they were ("old").
		// Only the default unit id is written.
		PreferenceUtils.saveString(activity, "interstitialweight", new JSONObject(WEIGHT).toString());
		PreferenceUtils.saveString(activity, "interstitialunitids", "old");
		initAgainst(WEIGHT);
		assertEquals("old", load("interstitialunitids"));
		assertEquals(TEST_UNIT, load("interstitialunitid"));
	}

	@Test
	public void anAnswerWithAnotherCodeIsNotCached() throws Exception {
		// A code other than 0 leaves the weight uncached and stores the default unit.
		initAgainst("{\"code\":1}");
		assertEquals("", load("interstitialweight"));
		assertEquals(TEST_UNIT, load("interstitialunitid"));
	}

	@Test
	public void aFailedRequestStoresTheAppsUnitId() throws Exception {
		AdServiceStub closed = new AdServiceStub(WEIGHT, "{}", null);
		// Stopped before use, so the request fails to connect. The stale unit id is replaced by
		// the default.
		closed.stop();
		BaseRequestModel.ADS_URL_SANDBOX = closed.url();
		PreferenceUtils.saveString(activity, "interstitialunitid", "stale");
		KNAdsPlatform.getInstance().init(activity, new KNAdsInitConfiguration("42", true));
		await(() -> TEST_UNIT.equals(load("interstitialunitid")));
	}

	@Test
	public void initPicksTheHostAndNeedsAnActivity() {
		try {
			// The host is switched to production before the activity check throws, and isInit
			// stays false.
			KNAdsPlatform.getInstance().init(null, new KNAdsInitConfiguration("42", false));
			fail();
		} catch (PlatformRootActivityNotSetException expected) {
		}
		assertEquals(BaseRequestModel.ADS_URL_PRODUCTION, BaseRequestModel.ADS_URL);
		assertFalse(KNAdsPlatform.getInstance().isInit());
	}

	@Test
	public void onStartLaysTheHiddenBannerFramesOncePerActivityAndOnResumeRepointsTheSdk() {
		KNAdsPlatform platform = KNAdsPlatform.getInstance();
		platform.onStart();
		FrameLayout bottom = platform.getBottomFrameBound();
		FrameLayout top = platform.getTopFrameBound();
		// A second onStart for the same activity reuses the frames, so the content view still has
		// exactly two children.
		platform.onStart();
		assertSame(bottom, platform.getBottomFrameBound());
		assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertEquals(View.GONE, bottom.getVisibility());
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
		// Expects a 50 dp height, rounded as dp2px does.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f),
				bottom.getLayoutParams().height);

		// an activity recreated by a rotation gets frames of its own
		Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
		// Makes the new activity the root, so the next onStart lays frames in it.
		platform.onCreate(resumed);
		platform.onStart();
		assertEquals(2, ((ViewGroup) resumed.findViewById(android.R.id.content)).getChildCount());
		assertSame(resumed, platform.getBottomFrameBound().getContext());
		assertSame(resumed, platform.getTopFrameBound().getContext());
		// onResume takes the root back to the first activity.
		platform.onResume(activity);
		assertSame(activity, platform.getRootActivity());
	}
}
