/*
 * Robolectric tests of KNInterstitial. They record each callback outcome as a string and count
 * closes. They serve generated PNGs from a local AdServiceStub and seed preferences with weights
 * or unit ids, then launch and check which dialog shows, which outcome is reported and what is
 * cached or downloaded.
 */
package com.ixnovio.platform.ads;

import static com.ixnovio.platform.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixnovio.platform.ads.api.KNAdsCallbackListener;
import com.ixnovio.platform.ads.api.KNAdsExtendListener;
import com.ixnovio.platform.ads.api.KNInterstitial;
import com.ixnovio.platform.ads.banner.AdBannerInfo;
import com.ixnovio.platform.ads.helper.PreferenceUtils;
import com.ixnovio.platform.ads.helper.ui.CustomProgressDialog;
import com.ixnovio.platform.ads.interstitial.InterstitialDialog;
import com.ixnovio.platform.ads.model.BaseRequestModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import adservice.AdServiceStub;

@RunWith(RobolectricTestRunner.class)
public class KNInterstitialTest {
	/**
	 * The outcome the tests expect whenever no AdMob interstitial is ready to show.
	 */
	private static final String FAILED = "failure: admob interstitial loads unsuccessful";

	private Activity activity;
	private AdServiceStub service;
	private KNInterstitial interstitial;
	/**
	 * Outcomes in arrival order, written as "success", "failure: msg" or "error: msg".
	 */
	private final List<String> outcomes = new ArrayList<String>();
	private int closes;

	private final KNAdsCallbackListener callback = new KNAdsCallbackListener() {
		@Override
		public void onSuccess() {
			outcomes.add("success");
		}

		@Override
		public void onFailure(String msg) {
			outcomes.add("failure: " + msg);
		}

		@Override
		public void onError(String msg) {
			outcomes.add("error: " + msg);
		}
	};

	private final KNAdsExtendListener extendListener = new KNAdsExtendListener() {
		@Override
		public void onAdClosed() {
			closes++;
		}
	};

	@Before
	public void setUp() throws Exception {
		// External storage must read as mounted for ad pictures to be downloaded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = Files.createTempDirectory("pictures").toFile();
		// A 4×4 PNG, plus a copy with an upper-case suffix for the download test.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "k9.png"));
		Files.copy(new File(pictures, "k9.png").toPath(), new File(pictures, "banner.PNG").toPath());
		// Served under pics/ from the stub's own URL, with "{\"code\":0}" as the banner answer.
		service = new AdServiceStub(KNAdsPlatformTest.WEIGHT, "{\"code\":0}", pictures);
		BaseRequestModel.ADS_URL_SANDBOX = service.url();
		activity = AdsTestSupport.newRootActivity();
		interstitial = KNInterstitial.getInstance();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private void init(boolean prefetch) throws Exception {
		KNAdsPlatform.getInstance().init(activity, new KNAdsInitConfiguration("42", true),
				extendListener, prefetch);
	}

	/** Weights cached as type 0, as init caches them: K9 ads take [0, 50), LoopMe [50, 60), AdMob [60, 100). */
	private void cacheTypeZeroWeights(int currentWeight) {
		// Type 0 selects the weighted choice between K9, LoopMe and AdMob ads.
		PreferenceUtils.saveInteger(activity, "interstitialtype", 0);
		PreferenceUtils.saveInteger(activity, "interstitialcurrentweight", currentWeight);
		PreferenceUtils.saveString(activity, "interstitialunitid", "a");
		PreferenceUtils.saveString(activity, "interstitialweight", "{\"code\":0,\"adinfo\":{"
				+ "\"k9ad_weight\":50,\"tpad_weight\":50,\"k9ad_pre\":1,\"tpad_pre\":0,"
				+ "\"k9ad\":[{\"adid\":\"7\",\"weight\":50,\"pics\":[{\"imgid\":\"70\",\"pic\":\""
				+ service.url() + "pics/k9.png\",\"url\":\"http://example.com/game\"}]}],"
				+ "\"tpad\":[{\"name\":\"LoopMe\",\"weight\":10},"
				+ "{\"name\":\"AdMob\",\"interstitial_ad_unit_id\":\"a\",\"weight\":40}]}}");
	}

	@Test
	public void withPrefetchTheLoadedAdShowsAndItsCloseIsHeard() throws Exception {
		init(true);
		// With prefetch on, a launch before the load finishes fails at once instead of waiting.
		interstitial.launchInterstitial(callback);
		assertEquals(FAILED, outcomes.get(0));

		await(() -> !PreferenceUtils.loadString(activity, "interstitialunitid", "").isEmpty());
		// Once the unit id is cached, the prefetched ad shows and reports success. Dismissing it
		// is heard once as a close.
		interstitial.launchInterstitial(callback);
		assertEquals("success", outcomes.get(1));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		await(() -> closes == 1);
	}

	@Test
	public void withoutPrefetchAProgressDialogWaitsForTheLoadAndShow() throws Exception {
		init(false);
		await(() -> !PreferenceUtils.loadString(activity, "interstitialunitids", "").isEmpty());
		// Without prefetch, the launch shows the progress dialog and waits for the load.
		interstitial.launchInterstitial(callback);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomProgressDialog);
		assertTrue(progress.isShowing());
		// a second press before the first load ends
		interstitial.launchInterstitial(callback);
		Dialog second = ShadowDialog.getLatestDialog();

		await(() -> outcomes.size() == 2);
		assertEquals("success", outcomes.get(1));
		assertFalse(progress.isShowing());
		assertFalse(second.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unitIdsRotateOverTheCachedOnesOrFallToTheAppsOwn() {
		PreferenceUtils.saveString(activity, "interstitialunitids", "a;b;c");
		PreferenceUtils.saveInteger(activity, "interstitialunitcount", 3);
		// The counter runs 0→1 ("b"), 2 ("c"), then wraps from 3 to 0 ("a"), leaving 0 stored.
		assertEquals("b", interstitial.getAdUnitId());
		assertEquals("c", interstitial.getAdUnitId());
		assertEquals("a", interstitial.getAdUnitId());
		assertEquals(0, PreferenceUtils.loadInteger(activity, "interstitialcurrentweight", -1));

		PreferenceUtils.saveString(activity, "interstitialunitids", "");
		// With no cached ids the rotation falls back to the default unit.
		assertEquals(KNAdsPlatformTest.TEST_UNIT, interstitial.getAdUnitId());
	}

	@Test
	public void adPicturesAreDownloadedToExternalStorageAndFound() throws Exception {
		String url = service.url() + "pics/k9.png";
		// Nothing is found locally before the download.
		assertNull(interstitial.requestLocalAdImage(url));
		interstitial.requestAdImage(url);
		await(() -> interstitial.requestLocalAdImage(url) != null);
		// Pictures are saved by their file name under com.ixnovio.platform/images/ad on external
		// storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(),
				"com.ixnovio.platform/images/ad/k9.png").getPath(), interstitial.requestLocalAdImage(url));

		// a suffix in upper case is written too, not left as an empty file
		String upper = service.url() + "pics/banner.PNG";
		// The wait checks that the file decodes as an image, not only that it exists.
		interstitial.requestAdImage(upper);
		await(() -> isWhole(interstitial.requestLocalAdImage(upper)));
	}

	/** The download thread writes the picture in place: it is shown only once it reads whole. */
	private static boolean isWhole(String path) {
		try {
			// ImageIO.read returns null for content it cannot decode, so an empty file counts as
			// not whole.
			return path != null && ImageIO.read(new File(path)) != null;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void typeZeroShowsAK9AdOnceItsPictureIsCached() throws Exception {
		cacheTypeZeroWeights(0);
		// Weight 0 falls in the K9 range. With no picture cached yet, the launch fails with "pic
		// cache null" and the download starts.
		interstitial.launchInterstitial(callback);
		assertEquals("failure: pic cache null", outcomes.get(0));

		await(() -> isWhole(interstitial.requestLocalAdImage(service.url() + "pics/k9.png")));
		// With the picture on disk, the same choice shows an InterstitialDialog and reports
		// success.
		interstitial.launchInterstitial(callback);
		assertEquals("success", outcomes.get(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InterstitialDialog);
	}

	@Test
	public void typeZeroAboveTheK9WeightLoadsThenShowsAnAdMobAd() throws Exception {
		cacheTypeZeroWeights(60);
		// Weight 60 falls in the AdMob range [60, 100). The first launch starts a load and fails.
		interstitial.launchInterstitial(callback);
		assertEquals(FAILED, outcomes.get(0));

		// Runs the load's callbacks on the main looper so the second launch finds the ad ready.
		shadowOf(Looper.getMainLooper()).idle();
		interstitial.launchInterstitial(callback);
		assertEquals("success", outcomes.get(1));
		// After the two launches the stored weight reads 70.
		assertEquals(70, PreferenceUtils.loadInteger(activity, "interstitialcurrentweight", -1));
	}

	@Test
	public void missingWeightsFallToTheDefaultAd() {
		// Type 0 with no cached weight answer.
		PreferenceUtils.saveInteger(activity, "interstitialtype", 0);
		PreferenceUtils.saveInteger(activity, "interstitialcurrentweight", 50);
		interstitial.launchInterstitial(callback);
		assertEquals(FAILED, outcomes.get(0));
		// The stored weight stays 50 and the default failure is reported.
		assertEquals(50, PreferenceUtils.loadInteger(activity, "interstitialcurrentweight", -1));
	}

	@Test
	public void aClickOnTheK9AdIsReportedAndOpensItsTarget() throws Exception {
		// Sandbox true makes ADS_URL the stub's root, so the click report reaches it.
		new KNAdsInitConfiguration("42", true).initHost();
		// Set directly because this test skips init. The dialog reads the listener when it closes.
		interstitial.setExtendListener(extendListener);
		AdBannerInfo info = new AdBannerInfo();
		info.setAdid("7");
		info.setImgid("70");
		info.setInvoke_url("http://example.com/game");
		InterstitialDialog dialog = new InterstitialDialog(activity,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), info);
		dialog.show();

		// The content view's first child is the LinearLayout, and that layout's first child is the
		// picture.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/game", opened.getDataString());
		assertFalse(dialog.isShowing());
		// The click report and the close both arrive asynchronously, so both are awaited together.
		await(() -> closes == 1 && service.requests().containsKey("/get_ads/click_ad/os/1/imgid/70"));
		assertEquals("7", service.requests().get("/get_ads/click_ad/os/1/imgid/70").get("adid"));
	}
}
