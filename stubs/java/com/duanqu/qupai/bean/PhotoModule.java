/* Stand-in for the qupai video SDK (not served): a photo picked for a slide show. */
package com.duanqu.qupai.bean;

public class PhotoModule {
	private final String mPhotoPath;
	private final int mWidth;
	private final int mHeight;

	public PhotoModule(String photoPath, int width, int height) {
		mPhotoPath = photoPath;
		mWidth = width;
		mHeight = height;
	}

	public String getPhotoPath() {
		return mPhotoPath;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
