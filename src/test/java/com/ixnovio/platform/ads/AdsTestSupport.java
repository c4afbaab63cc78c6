/*
 * Helpers the Robolectric tests share. resetSdk clears the two SDK singletons through reflection,
 * and newRootActivity builds a resumed activity and hands it to the SDK. await polls a condition
 * while draining the main looper, which is where Volley and the SDK deliver their results.
 */
package com.ixnovio.platform.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixnovio.platform.ads.api.KNInterstitial;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests share: fresh SDK singletons, and a bounded wait that runs the main looper. */
public final class AdsTestSupport {

	/** Robolectric keeps statics between tests: each test starts with new singletons. */
	public static void resetSdk() throws Exception {
		// Looked up by field name, so renaming manager or instance breaks every test with
		// NoSuchFieldException.
		for (Field field : new Field[] { KNAdsPlatform.class.getDeclaredField("manager"),
				KNInterstitial.class.getDeclaredField("instance") }) {
			field.setAccessible(true);
			// Static fields take null as the receiver. The tests rely on the next getInstance
			// building a new object.
			field.set(null, null);
		}
	}

	/** New SDK singletons, and a started activity handed to the SDK as a game's onCreate does. */
	public static Activity newRootActivity() throws Exception {
		resetSdk();
		// setup drives the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KNAdsPlatform.getInstance().onCreate(activity);
		return activity;
	}

	/** Runs the main looper, where Volley and the ad stand-in answer, until done or 10 s pass. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything queued on the main looper, such as Volley deliveries, before
			// checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Fails the test once 10 seconds have passed since the call.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives the network and download threads time to post more work before the next pass.
			Thread.sleep(10);
		}
	}
}
