/* Stand-in for the Mintegral ad SDK: an ad campaign, here only what a video report reads from it. */
package com.mintegral.msdk.base.entity;

public class CampaignEx {

	private int videoLength;
	private String noticeUrl;
	private String clickURL;
	private int bty;

	public int getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getClickURL() {
		return clickURL;
	}

	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}

	public int getBty() {
		return bty;
	}

	public void setBty(int bty) {
		this.bty = bty;
	}
}
