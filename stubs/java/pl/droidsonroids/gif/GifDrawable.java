/* Stand-in for android-gif-drawable's GifDrawable. The served AAR decodes GIFs in an Android native
 * library that cannot be loaded off a device (under Robolectric its loading fails), so this drawable
 * plays the GIF's frames with android.graphics.Movie. */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {
	private static final long FRAME_MILLIS = 40;

	private final Movie mMovie;
	private long mStart;
	private boolean mRunning = true;
	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public GifDrawable(String filePath) throws IOException {
		mMovie = Movie.decodeFile(filePath);
		if (mMovie == null) {
			throw new IOException("not a GIF: " + filePath);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
		canvas.save();
		if (mMovie.width() > 0 && mMovie.height() > 0) {
			canvas.scale((float) getBounds().width() / mMovie.width(), (float) getBounds().height() / mMovie.height());
		}
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (mRunning) {
			scheduleSelf(mNextFrame, now + FRAME_MILLIS);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mMovie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return mMovie.height();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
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
