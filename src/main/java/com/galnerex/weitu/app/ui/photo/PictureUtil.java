package com.galnerex.weitu.app.ui.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads, shrinks, turns and writes pictures before they are shown or uploaded.
 */
public class PictureUtil {

	/** A preview that fits 480 x 800. */
	public static Bitmap getSmallBitmap(String filePath) {
		return decode(filePath, 480, 800);
	}

	/** The upload size: the long side at most 1280 pixels, turned upright. */
	public static Bitmap getimage(String filePath, int degree) {
		return rotaingImageView(degree, decode(filePath, 1280, 1280));
	}

	/** A larger upload size, used when getimage came out too small: long side at most 2560. */
	public static Bitmap getupsizeimage(String filePath, int degree) {
		return rotaingImageView(degree, decode(filePath, 2560, 2560));
	}

	/** Writes bitmap as a JPEG temp file named after the source and returns its path. */
	public static String createTempFile(Bitmap bitmap, String filePath) throws IOException {
		if (bitmap == null) {
			throw new IOException("cannot decode " + filePath);
		}
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		String prefix = dot > 0 ? name.substring(0, dot) : name;
		File file = File.createTempFile(prefix.length() < 3 ? "up_" + prefix : prefix, ".jpg");
		write(bitmap, file, 85);
		return file.getAbsolutePath();
	}

	/** An upright copy of the picture at most 1280 pixels, for cropping into an avatar; throws when it can't be read. */
	public static File createAvataFile(String filePath) throws IOException {
		Bitmap bitmap = getimage(filePath, readPictureDegree(filePath));
		if (bitmap == null) {
			throw new FileNotFoundException(filePath);
		}
		File file = File.createTempFile("avatar_", ".jpg");
		write(bitmap, file, 90);
		return file;
	}

	/** The angle the camera recorded in the picture's EXIF data; 0 when there is none. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	/** The bitmap turned by angle degrees clockwise. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static Bitmap decode(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int w = Math.max(options.outWidth, options.outHeight);
		int h = Math.min(options.outWidth, options.outHeight);
		int maxW = Math.max(reqWidth, reqHeight);
		int maxH = Math.min(reqWidth, reqHeight);
		int sample = 1;
		while (w / (sample * 2) >= maxW || h / (sample * 2) >= maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxW / Math.max(bitmap.getWidth(), bitmap.getHeight()),
				(float) maxH / Math.min(bitmap.getWidth(), bitmap.getHeight())));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	private static void write(Bitmap bitmap, File file, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
