package com.galnerex.weitu.app.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.widget.TitleLayout;

/**
 * Base screen: a TitleLayout on top (back on the left, caption, optional right text or image)
 * and the subclass's content below it. setContentView puts the content under the bar.
 */
public class MWTBase2Activity extends Activity {

	protected TitleLayout titleBar;
	/** Texts of the two sides; shown once setLeftText or setRightText gives them a text. */
	protected TextView leftText;
	protected TextView rightText;
	protected ImageView rightImage;
	private ImageView mLeftImage;
	private TextView mTitleText;
	private LinearLayout mRightView;
	private FrameLayout mContent;
	private View.OnClickListener mRightImageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleLayout(this);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent = new FrameLayout(this);
		root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.setContentView(root);

		mTitleText = (TextView) titleBar.findViewById(R.id.title_caption);
		mLeftImage = (ImageView) titleBar.findViewById(R.id.title_left_image);
		mRightView = (LinearLayout) titleBar.findViewById(R.id.title_right_view);
		rightImage = (ImageView) titleBar.findViewById(R.id.title_right_image);
		leftText = makeSideText();
		((LinearLayout) titleBar.findViewById(R.id.title_left_view)).addView(leftText);
		rightText = makeSideText();
		mRightView.addView(rightText);
		// One listener for both sides: the left one goes back, the right one calls the subclass.
		titleBar.setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == TitleLayout.LEFTIMAGEID) {
					back();
				} else if (v.getId() == TitleLayout.RIGHTIMAGEID && mRightImageListener != null) {
					mRightImageListener.onClick(v);
				}
			}
		});
		initLeft();
	}

	@Override
	public void setContentView(int layoutResID) {
		mContent.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContent, true);
	}

	@Override
	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/** What the left side of the bar does; subclasses may ask first. */
	public void back() {
		finish();
	}

	/** Shows the back arrow on the left. */
	public void initLeft() {
		titleBar.setLeftImage(R.drawable.ic_back);
		mLeftImage.setVisibility(View.VISIBLE);
		leftText.setVisibility(View.GONE);
	}

	public void setTitleText(String text) {
		mTitleText.setText(text);
	}

	/** Hides the title bar. */
	public void GoneBar() {
		titleBar.setVisibility(View.GONE);
	}

	/** Replaces the back arrow with a text that still goes back unless given its own listener. */
	public void setLeftText(String text) {
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
		mLeftImage.setVisibility(View.GONE);
	}

	public void setRightText(String text) {
		mRightView.setVisibility(View.VISIBLE);
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
	}

	public void setRightTextColor(String color) {
		rightText.setTextColor(Color.parseColor(color));
	}

	public void setRightTextListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}

	public void setRightImage(int resId) {
		titleBar.setRightImage(resId);
		rightImage.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
	}

	public void setRightImageListener(View.OnClickListener listener) {
		mRightImageListener = listener;
	}

	public void removeRightImageClickListener() {
		mRightImageListener = null;
	}

	/** The right image keeps its space but is not shown. */
	public void setRightImageInvisibility() {
		rightImage.setVisibility(View.INVISIBLE);
	}

	public void setRightImageGone() {
		rightImage.setVisibility(View.GONE);
	}

	private TextView makeSideText() {
		TextView text = new TextView(this);
		text.setTextSize(16);
		text.setTextColor(Color.parseColor("#333333"));
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, 0, pad, 0);
		text.setVisibility(View.GONE);
		return text;
	}
}
