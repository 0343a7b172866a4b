/*
 * Places an ErrorPageFraglayout inside a host FrameLayout and shows or hides that host.
 * setErrorView must run first, since the other methods use the fields it sets.
 */
package com.galnerex.weitu.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ErrorPageManager {

	private ErrorPageFraglayout errorPageFraglayout;
	private FrameLayout mErrorframeLayout;

	private Activity activity;
	private Context mContext;

	private static ErrorPageManager mErrorPageManager;

	public ErrorPageManager(Activity parentActivity, Context mainApp) {
		activity = parentActivity;
		mContext = mainApp;
	}

	/**
	 * The listener is set on the whole error view, so a tap anywhere on it fires, not only on its
	 * refresh button.
	 */
	public void setErrorPageOnclikc(View.OnClickListener erListener) {
		errorPageFraglayout.setOnClickListener(erListener);
	}

	/**
	 * Looks up the host by view id in the activity, adds the error view and starts hidden.
	 */
	public void setErrorView(int layot) {
		mErrorframeLayout = (FrameLayout) activity.findViewById(layot);
		errorPageFraglayout = new ErrorPageFraglayout(mContext);
		mErrorframeLayout.addView(errorPageFraglayout);
		hideVisibility();
	}

	public void setErrorView(FrameLayout layout) {
		mErrorframeLayout = layout;
		errorPageFraglayout = new ErrorPageFraglayout(mContext);
		mErrorframeLayout.addView(errorPageFraglayout);
		hideVisibility();
	}

	/**
	 * Visibility is switched on the host container, so any other children of that container are
	 * shown or hidden together with the error view.
	 */
	public void showVisibility() {
		mErrorframeLayout.setVisibility(View.VISIBLE);
	}

	public void hideVisibility() {
		mErrorframeLayout.setVisibility(View.GONE);
	}

}
