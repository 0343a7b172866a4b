/*
 * Error page view that inflates its layout into itself, stretches the error line to the display
 * width and forwards a click listener to the refresh button.
 */
package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;

/**
 * 错误页面
 */
public class ErrorPageFraglayout extends FrameLayout {

	private TextView mRefreshButton;
	private TextView mTextView;
	private View.OnClickListener ErrorPageOnclikc;

	public ErrorPageFraglayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.error_page_activity, this, true);
		init();
	}

	private void init() {
		mRefreshButton = (TextView) findViewById(R.id.refresh_button);
		mTextView = (TextView) findViewById(R.id.error_line);
		// Element 0 of the returned array is used as the display width.
		int[] windowsSize = SystemUtils.getDisplayWidth(getContext());
		int interval = windowsSize[0] / 7;
		mTextView.setWidth(windowsSize[0]);
	}

	public void setErrorPageOnclikc(View.OnClickListener erListener) {
		// The listener goes on the refresh button only, not on the whole page.
		mRefreshButton.setOnClickListener(erListener);
		ErrorPageOnclikc = erListener;
	}

}
