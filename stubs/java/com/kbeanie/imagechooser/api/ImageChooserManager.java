// Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager (image-chooser-library, not
// served): starts the system gallery picker (type 291) or camera (type 294) for a result with the
// type as request code; submit() copies the picked picture, or saves the camera's returned bitmap,
// into the app's folder, makes a thumbnail if asked and hands both to the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

	private static final int CHOOSE_IMAGE = 291;
	private static final int TAKE_PICTURE = 294;
	private static final int THUMBNAIL_SIZE = 300;

	private final Activity mActivity;
	private final int mType;
	private final File mFolder;
	private final boolean mThumbnails;
	private ImageChooserListener mListener;
	private String mFilePath;

	public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
		mActivity = activity;
		mType = type;
		File base = activity.getExternalFilesDir(null);
		mFolder = new File(base != null ? base : activity.getFilesDir(), folderName);
		mThumbnails = shouldCreateThumbnails;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		mListener = listener;
	}

	/** Starts the picker; for the camera returns the file the picture is shot into. */
	public String choose() throws Exception {
		if (mListener == null) {
			throw new IllegalArgumentException("ImageChooserListener not set");
		}
		Intent intent;
		if (mType == CHOOSE_IMAGE) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			mFilePath = null;
		} else if (mType == TAKE_PICTURE) {
			mFolder.mkdirs();
			mFilePath = new File(mFolder, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			// no EXTRA_OUTPUT: a file:// uri may not leave the app, so the camera returns its bitmap
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			throw new IllegalArgumentException("Cannot choose for type " + mType);
		}
		mActivity.startActivityForResult(intent, mType);
		return mFilePath;
	}

	/** Restores the camera file of a choose() made before the activity was recreated. */
	public void reinitialize(String path) {
		mFilePath = path;
	}

	/** Handles the picker's result for this manager's request code. */
	public void submit(int requestCode, Intent data) {
		if (requestCode != mType || mListener == null) {
			return;
		}
		try {
			String original;
			if (mType == CHOOSE_IMAGE) {
				if (data == null || data.getData() == null) {
					mListener.onError("No image picked");
					return;
				}
				original = copy(data.getData());
			} else {
				Bitmap shot = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				if (mFilePath == null || shot == null) {
					mListener.onError("No picture taken");
					return;
				}
				OutputStream os = new FileOutputStream(mFilePath);
				try {
					shot.compress(Bitmap.CompressFormat.JPEG, 95, os);
				} finally {
					os.close();
				}
				original = mFilePath;
			}
			String thumbnail = mThumbnails ? thumbnail(original) : null;
			mListener.onImageChosen(new ChosenImage(original, thumbnail));
		} catch (Exception e) {
			mListener.onError(e.getMessage());
		}
	}

	private String copy(Uri uri) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		mFolder.mkdirs();
		File out = new File(mFolder, System.currentTimeMillis() + ".jpg");
		InputStream in = mActivity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new java.io.IOException("Cannot read " + uri);
		}
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
		} finally {
			in.close();
			os.close();
		}
		return out.getAbsolutePath();
	}

	private String thumbnail(String path) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new java.io.IOException("Not an image: " + path);
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		mFolder.mkdirs();
		File out = new File(mFolder, "thumbnail_" + new File(path).getName());
		OutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} finally {
			os.close();
		}
		return out.getAbsolutePath();
	}
}
