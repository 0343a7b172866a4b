/* Stand-in for android-gif-drawable's GifDrawable. The served AAR decodes GIFs in an Android native
 * library that cannot be loaded off a device (under Robolectric its loading fails), so this drawable
 * decodes the GIF's frames with the GIF decoder of the served Glide jar and plays them by their delays. */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
	private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
	private final List<Integer> mDelays = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int mDuration;
	private long mStart;
	private boolean mRunning = true;
	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public GifDrawable(String filePath) throws IOException {
		GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
			@Override
			public Bitmap obtain(int width, int height, Bitmap.Config config) {
				return Bitmap.createBitmap(width, height, config);
			}

			@Override
			public void release(Bitmap bitmap) {
			}
		});
		InputStream in = new FileInputStream(filePath);
		try {
			decoder.read(in, 0);
		} finally {
			in.close();
		}
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			decoder.advance();
			Bitmap frame = decoder.getNextFrame();
			if (frame != null) {
				mFrames.add(frame);
				mDelays.add(decoder.getDelay(i));
				mDuration += decoder.getDelay(i);
			}
		}
		if (mFrames.isEmpty()) {
			throw new IOException("not a GIF: " + filePath);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		long at = mDuration > 0 ? (now - mStart) % mDuration : 0;
		int frame = 0;
		while (frame < mFrames.size() - 1 && at >= mDelays.get(frame)) {
			at -= mDelays.get(frame);
			frame++;
		}
		canvas.drawBitmap(mFrames.get(frame), null, getBounds(), mPaint);
		if (mRunning && mFrames.size() > 1) {
			scheduleSelf(mNextFrame, now + mDelays.get(frame) - at);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mFrames.get(0).getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mFrames.get(0).getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		mRunning = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(mNextFrame);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}
}
