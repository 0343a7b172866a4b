package com.galnerex.weitu.app.ui.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small bitmaps for list rows off the main thread and keeps them in memory. A source is a
 * file path or an http(s) address.
 */
public class BitmapListCache {

	/** Receives a loaded bitmap on the main thread; params[0] is the source it was loaded for. */
	public interface ImageCallback {
		void imageLoad(ImageView iv, Bitmap bitmap, Object... params);
	}

	private static final ExecutorService sPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Tags iv with sourcePath and hands the bitmap of thumbPath, or else of sourcePath, to
	 * callback.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		iv.setTag(sourcePath);
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(key);
				if (bitmap != null) {
					mCache.put(key, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, bitmap, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap load(String path) {
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			return PictureUtil.getSmallBitmap(path);
		}
		File file = null;
		try {
			file = File.createTempFile("list_", ".img");
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return PictureUtil.getSmallBitmap(file.getAbsolutePath());
		} catch (IOException e) {
			return null;
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}
}
