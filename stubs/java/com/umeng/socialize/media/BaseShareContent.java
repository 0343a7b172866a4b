/* Stand-in for the umeng social SDK (not served): text, title, link and picture of one share. */
package com.umeng.socialize.media;

public class BaseShareContent {
	private String mContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mImage;

	public void setShareContent(String content) {
		mContent = content;
	}

	public String getShareContent() {
		return mContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setShareMedia(UMImage image) {
		mImage = image;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public UMImage getShareImage() {
		return mImage;
	}
}
