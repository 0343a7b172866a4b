package com.galnerex.weitu.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can be pulled past its ends by a short distance and springs back.
 */
public class FlexiListView extends ListView {

	private static final int MAX_OVERSCROLL_DP = 60;
	private int mMaxOverscroll;

	public FlexiListView(Context context) {
		super(context);
		init(context);
	}

	public FlexiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FlexiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mMaxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxOverscroll, isTouchEvent);
	}
}
