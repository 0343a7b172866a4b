package com.galnerex.weitu.app.ui.enjoyplaying;

import android.graphics.Bitmap;
import android.graphics.Movie;

import com.bumptech.glide.gifdecoder.GifDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric has no native decoder behind android.graphics.Movie (decodeStream gives null), so for
 * the tests a Movie is the GIF's frame delays, read with Glide's GIF decoder as a phone's Movie reads them.
 */
@Implements(Movie.class)
public class ShadowGifMovie {
	private int mDuration;

	@Implementation
	protected static Movie nativeDecodeStream(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
			@Override
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}

			@Override
			public void release(Bitmap bitmap) {
			}
		});
		if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK) {
			return null;
		}
		Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
		ShadowGifMovie shadow = Shadow.extract(movie);
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			shadow.mDuration += Math.max(decoder.getDelay(i), 0);
		}
		return movie;
	}

	@Implementation
	protected int duration() {
		return mDuration;
	}

	@Implementation
	protected static void nativeDestructor(long movie) {
	}
}
