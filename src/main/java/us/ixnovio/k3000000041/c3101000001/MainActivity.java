/*
 * Sample game activity. It hands its root activity and each lifecycle step to the KNAdsPlatform
 * singleton, and initialises the SDK with its app id and a close listener. A button launches an
 * interstitial and toasts the reported outcome. The close arrives separately, through the listener
 * given at init.
 */
package us.ixnovio.k3000000041.c3101000001;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixnovio.platform.ads.KNAdsInitConfiguration;
import com.ixnovio.platform.ads.KNAdsPlatform;
import com.ixnovio.platform.ads.api.KNAdsCallbackListener;
import com.ixnovio.platform.ads.api.KNAdsExtendListener;
import com.ixnovio.platform.ads.api.KNInterstitial;

/**
 * The game's start: hands its lifecycle to the ads SDK and shows an interstitial on request.
 */
public class MainActivity extends Activity {
	/**
	 * Sent by init as the app id. It ends up in the SDK's request paths.
	 */
	private static final String APP_ID = "3101000001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Hands the SDK its root activity before init, the same order the tests use.
		KNAdsPlatform.getInstance().onCreate(this);
		// Debug builds talk to the sandbox service and release builds to production. The listener
		// passed here is the one InterstitialDialog calls on close.
		KNAdsPlatform.getInstance().init(this, new KNAdsInitConfiguration(APP_ID, BuildConfig.DEBUG),
				new KNAdsExtendListener() {
					@Override
					public void onAdClosed() {
						toast("ad closed");
					}
				});
		findViewById(R.id.show_ad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press is a separate launch. The tests show a press can fail at once while
				// an ad is still loading.
				KNInterstitial.getInstance().launchInterstitial(new KNAdsCallbackListener() {
					@Override
					public void onSuccess() {
						toast("ad shown");
					}

					@Override
					public void onFailure(String msg) {
						toast("ad failed: " + msg);
					}

					@Override
					public void onError(String msg) {
						toast("ad error: " + msg);
					}
				});
			}
		});
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		KNAdsPlatform.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes this activity again, so the SDK's root points back to the resumed activity after
		// another one was current.
		KNAdsPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		// The SDK hears pause, stop and destroy before the superclass runs them. Start and resume
		// go after the superclass.
		KNAdsPlatform.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		KNAdsPlatform.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The SDK method is named onDestory. It is called on that name.
		KNAdsPlatform.getInstance().onDestory();
		super.onDestroy();
	}
}
