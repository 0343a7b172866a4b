/* Stand-in for the umeng social SDK (not served): a picture to share, from a link, a file or a bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UMImage {
	private final String mUrl;
	private final File mFile;
	private final Bitmap mBitmap;

	public UMImage(Context context, String url) {
		this(url, null, null);
	}

	public UMImage(Context context, File file) {
		this(null, file, null);
	}

	public UMImage(Context context, Bitmap bitmap) {
		this(null, null, bitmap);
	}

	private UMImage(String url, File file, Bitmap bitmap) {
		mUrl = url;
		mFile = file;
		mBitmap = bitmap;
	}

	/** The link of a picture given by link, else null. */
	public String getImageUrl() {
		return mUrl;
	}

	/** A content Uri that other apps may read, for a picture given as file or bitmap; null otherwise or when it can't be stored. */
	public Uri toShareUri(Context context) {
		try {
			String uri = null;
			if (mFile != null) {
				uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), mFile.getAbsolutePath(), mFile.getName(), null);
			} else if (mBitmap != null) {
				uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, "share", null);
			}
			return uri == null ? null : Uri.parse(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
