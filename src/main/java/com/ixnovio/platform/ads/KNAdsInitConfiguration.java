/*
 * Holds the app id and sandbox flag a game passes to init. initHost writes one of the two static
 * service roots into BaseRequestModel.ADS_URL, and every request URL built later starts from that
 * root.
 */
package com.ixnovio.platform.ads;

import com.ixnovio.platform.ads.model.BaseRequestModel;

/**
 * The settings a game hands to {@link KNAdsPlatform#init}: its app id and the ad service to use.
 */
public class KNAdsInitConfiguration {
	private String appId;
	private boolean sandbox;

	public KNAdsInitConfiguration(String appId, boolean sandbox) {
		this.appId = appId;
		this.sandbox = sandbox;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Points every later request at the sandbox or the production ad service.
	 */
	public void initHost() {
		// The root is copied from the static fields at call time. Assigning ADS_URL_SANDBOX before
		// init, as the tests do, redirects every later request.
		BaseRequestModel.ADS_URL = sandbox ? BaseRequestModel.ADS_URL_SANDBOX
				: BaseRequestModel.ADS_URL_PRODUCTION;
	}
}
