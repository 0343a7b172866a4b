package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Banner pager that moves to the next page every interval, wrapping to the first after the last.
 * A touch pauses it until the finger is lifted; the slide can be made slower by a factor.
 */
public class MWTAutoSlidingPagerView extends ViewPager {

	private long mInterval = 3000;
	private boolean mAutoScroll;
	private FactorScroller mScroller;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (!mAutoScroll) {
				return;
			}
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public MWTAutoSlidingPagerView(Context context) {
		super(context);
		initScroller();
	}

	public MWTAutoSlidingPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/** ViewPager keeps its Scroller private; a scroller that stretches durations replaces it. */
	private void initScroller() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
			field.set(this, mScroller);
		} catch (Exception e) {
			mScroller = null;
		}
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setScrollDurationFactor(double factor) {
		if (mScroller != null) {
			mScroller.mFactor = factor;
		}
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mNext);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAutoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mNext);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mNext);
				mHandler.postDelayed(mNext, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	private static class FactorScroller extends Scroller {
		double mFactor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
		}
	}
}
