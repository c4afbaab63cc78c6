/*
 * Runs MainActivity under Robolectric against a local HTTP server fed the weight JSON. It waits
 * until the SDK has stored interstitial unit ids, banner weight and banner data in preferences,
 * then clicks the show-ad button and checks the toast and the interstitial dialog. Last, it checks
 * that dismissing the dialog yields a second toast. The server URL is set before setup() drives
 * the activity's lifecycle, so requests made during it reach the server, and the server is stopped
 * in finally so a failed assertion still releases it.
 */
package us.ixnovio.k3000000041.c3101000001;

import static com.ixnovio.platform.ads.AdsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovio.platform.ads.AdsTestSupport;
import com.ixnovio.platform.ads.helper.PreferenceUtils;
import com.ixnovio.platform.ads.model.BaseRequestModel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adservice.AdServiceStub;

/** The start: MainActivity against the ad service stand-in serving stubs/server/weight.json. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsInitsAndShowsAnAdOnPress() throws Exception {
		AdsTestSupport.resetSdk();
		String weight = new String(Files.readAllBytes(Paths.get("stubs/server/weight.json")),
				StandardCharsets.UTF_8);
		// The banner JSON is just {"code":0}, and a null pictures folder makes every path outside
		// the get_ads routes answer 404.
		AdServiceStub service = new AdServiceStub(weight, "{\"code\":0}", null);
		BaseRequestModel.ADS_URL_SANDBOX = service.url();
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity activity = controller.get();
			// Polls until all three preference keys hold text; the empty-string default makes a
			// key not yet written count as not ready.
			await(() -> !PreferenceUtils.loadString(activity, "interstitialunitids", "").isEmpty()
					&& !PreferenceUtils.loadString(activity, "bannerweight", "").isEmpty()
					&& !PreferenceUtils.loadString(activity, "banner", "").isEmpty());
			System.out.println("started; init reached the ad service: " + service.requests().keySet());

			activity.findViewById(R.id.show_ad).performClick();
			await(() -> ShadowToast.shownToastCount() == 1);
			Dialog ad = ShadowDialog.getLatestDialog();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// The dialog's content view is a single TextView whose text is the unit id the
			// interstitial was loaded with.
			CharSequence unit = ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText();
			System.out.println("dialog up: \"" + shadowOf(ad).getTitle() + "\" for unit " + unit);
			assertEquals("ad shown", ShadowToast.getTextOfLatestToast());
			assertTrue(ad.isShowing());
			// the second of the served units of count > 0, as the rotation picks it first
			assertEquals("ca-app-pub-3940256099942544/8691691433", unit.toString());

			// Dismissal fires the dialog's dismiss listener, which calls the ad listener's
			// onAdClosed, and a second toast is expected from that.
			ad.dismiss();
			await(() -> ShadowToast.shownToastCount() == 2);
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			assertEquals("ad closed", ShadowToast.getTextOfLatestToast());
			controller.pause().stop().destroy();
		} finally {
			service.stop();
		}
	}
}
