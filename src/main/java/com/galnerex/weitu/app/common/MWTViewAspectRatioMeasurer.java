/*
 * Computes a width and height that keep a fixed width-to-height ratio inside a parent's
 * MeasureSpec limits, for a view to report from onMeasure. Call measure() first: the getters throw
 * IllegalStateException until a result exists, and each later call overwrites it.
 */
package com.galnerex.weitu.app.common;

import android.view.View.MeasureSpec;

public class MWTViewAspectRatioMeasurer {

	private Integer measuredWidth = null;
	private Integer measuredHeight = null;
	
	private double aspectRatio; // 宽/ 高
	
	/**
	 * 
	 * @param aspectRatio 宽 / 高
	 */
	public MWTViewAspectRatioMeasurer(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		this.measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
	}
	
	
	public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
		// An UNSPECIFIED mode leaves the size at Integer.MAX_VALUE, meaning that axis has no
		// limit.
		int _w = Integer.MAX_VALUE;
		
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			_w = MeasureSpec.getSize(widthMeasureSpec);
		}
		
		int _h = Integer.MAX_VALUE;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			_h = MeasureSpec.getSize(heightMeasureSpec);
		}
		
		// When both sizes are exact, the ratio is ignored.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			measuredWidth = _w;
			measuredHeight = _h;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			// Height is fixed, so width follows the ratio but is capped by the width limit, and
			// then height is recomputed. For example, h=300, ratio 2 and a width limit of 500 give
			// 500x250.
			measuredWidth = (int)(Math.min(_w, ((double)_h) * aspectRatio));
			measuredHeight = (int)(measuredWidth / aspectRatio);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			measuredHeight = (int)(Math.min(_h, ((double)_w) / aspectRatio));
			measuredWidth = (int)(measuredHeight * aspectRatio);
		} else {
			// With neither size exact, the result fits both limits and the tighter axis decides.
			// For example, limits of 400x300 at ratio 2 give 400x200.
			if (_w > _h * aspectRatio) {
				measuredHeight = _h;
				measuredWidth = (int)(measuredHeight * aspectRatio);
			} else {
				measuredWidth = _w;
				measuredHeight = (int)(measuredWidth / aspectRatio);
			}
		}
	}
	
	public int getMeasuredWidth() {
		if (measuredWidth == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		
		return measuredWidth;
	}

	public int getMeasuredHeight() {
		if (measuredHeight == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		return measuredHeight;
	}
}
