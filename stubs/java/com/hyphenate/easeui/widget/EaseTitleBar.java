// Stand-in for the EaseUI kit's EaseTitleBar: a title with an image button on the right.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
	private final TextView mTitleView;
	private final ImageView mRightImage;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		mTitleView = new TextView(context);
		mTitleView.setTextSize(18);
		mTitleView.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitleView, titleParams);
		mRightImage = new ImageView(context);
		mRightImage.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams rightParams = new LayoutParams(size, size);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightImage, rightParams);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setRightImageResource(int resId) {
		mRightImage.setImageResource(resId);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		mRightImage.setOnClickListener(listener);
	}
}
