package com.galnerex.weitu.app.utils;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that grows as its page comes in and shrinks back as it leaves.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

	private static final float MIN_SCALE = 0.75f;

	public ScaleTransitionPagerTitleView(Context context) {
		super(context);
		setScale(MIN_SCALE);
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		super.onEnter(index, totalCount, enterPercent, leftToRight);
		setScale(MIN_SCALE + (1 - MIN_SCALE) * enterPercent);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		super.onLeave(index, totalCount, leavePercent, leftToRight);
		setScale(1 + (MIN_SCALE - 1) * leavePercent);
	}

	private void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
