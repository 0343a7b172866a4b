// Stand-in for com.kbeanie.imagechooser.api.ChosenImage (image-chooser-library, not served): the
// files of a chosen picture.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

	private final String mFilePathOriginal;
	private final String mFileThumbnail;

	ChosenImage(String filePathOriginal, String fileThumbnail) {
		mFilePathOriginal = filePathOriginal;
		mFileThumbnail = fileThumbnail;
	}

	/** The picture scaled down (the original when no thumbnail was made). */
	public String getFileThumbnail() {
		return mFileThumbnail != null ? mFileThumbnail : mFilePathOriginal;
	}
}
