/*
 * Plain bean for one K9 ad. Setters fill it, and InterstitialDialog reads the tap target for its
 * view intent and the ad and image ids for the click report.
 */
package com.ixnovio.platform.ads.banner;

/**
 * One K9 ad as the weight config describes it: its picture, where a tap leads, and its ids.
 */
public class AdBannerInfo {
	private String img_url;
	/**
	 * Parsed as a Uri for the ACTION_VIEW intent started when the picture is tapped.
	 */
	private String invoke_url;
	private int url_type;
	private int img_type;
	/**
	 * adid is sent in the click report's multipart form, while imgid ends the click report's URL
	 * path.
	 */
	private String adid;
	private String target_appid;
	private String imgid;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getInvoke_url() {
		return invoke_url;
	}

	public void setInvoke_url(String invoke_url) {
		this.invoke_url = invoke_url;
	}

	public void setUrl_type(int url_type) {
		this.url_type = url_type;
	}

	public void setImg_type(int img_type) {
		this.img_type = img_type;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setTarget_appid(String target_appid) {
		this.target_appid = target_appid;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}
}
