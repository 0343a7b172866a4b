package com.galnerex.weitu.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * One picture slot of an event upload: its position, the local file and whether it was edited.
 */
public class BimpUploadPictDemo {
	private static final int THUMB_SIZE = 256;

	private final int id;
	private final String imageUri;
	private final boolean isEdited;
	private Bitmap bitmap;

	public BimpUploadPictDemo(int id, String imageUri, boolean isEdited) {
		this.id = id;
		this.imageUri = imageUri;
		this.isEdited = isEdited;
	}

	public int getId() {
		return id;
	}

	public String getImageUri() {
		return imageUri;
	}

	/** A thumbnail of the picture, decoded once; null for an empty slot or an unreadable file. */
	public Bitmap getBitmap() {
		if (bitmap == null && !TextUtils.isEmpty(imageUri)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUri, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imageUri, opts);
		}
		return bitmap;
	}
}
