package com.galnerex.weitu.app.ui.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A picked picture: its file, a preview bitmap and, for articles, its size and upload state.
 */
public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public String latitude;
	public String longtitude;
	public int width;
	public int height;
	/** True when the picture is already on the server (an article being edited). */
	public boolean isEditArtcle;
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The preview; decoded again from the file when it was not kept. */
	public Bitmap getBitmap() {
		if (bitmap == null && !TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
			bitmap = PictureUtil.getSmallBitmap(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Pixel size of the picture file as {width, height}. */
	public int[] getBitmapwh(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
	}
}
