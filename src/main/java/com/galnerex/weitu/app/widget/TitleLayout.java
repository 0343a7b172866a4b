/*
 * A title bar view that inflates its own layout, then looks up a left button area, a caption, a
 * second caption area and a right button area. The second caption and both side areas start
 * hidden; setting a side's image reveals that side. One click listener serves both sides, so a
 * caller tells them apart by comparing the clicked view's id with LEFTIMAGEID or RIGHTIMAGEID.
 */
package com.galnerex.weitu.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;

/**
 * 自定义标题栏；
 *
 */
public class TitleLayout extends RelativeLayout{
	/**
	 * These are the ids of the side containers that receive clicks, not of the image views inside
	 * them.
	 */
	public static int LEFTIMAGEID = R.id.title_left_view;
	public static int RIGHTIMAGEID = R.id.title_right_view;

	private LinearLayout mLeftView;
	private ImageView mLeftImage;
	private TextView mTitle;
	private LinearLayout mTitle2;
	private LinearLayout mRightView;
	private ImageView mRightImage;
	private Context mContext;
	private RelativeLayout _containerLayout;

	public TitleLayout(Context context) {
		super(context);
		construct(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}

	/**
	 * All three constructors end here. The inflated root is added as this view's only child, and
	 * the lookups must run before the hiding step, which uses the fields they set.
	 */
	private void construct(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View container = inflater.inflate(R.layout.view_title_layout, this, false);// 获得root对象
		_containerLayout = (RelativeLayout) container;
		addView(_containerLayout);
		initFindById();
		inVisibility();
	}

	/**
	 * INVISIBLE keeps each view's space, so the caption does not shift when a side is later shown.
	 */
	private void inVisibility() {
		mTitle2.setVisibility(View.INVISIBLE);
		mLeftView.setVisibility(View.INVISIBLE);
		mRightView.setVisibility(View.INVISIBLE);
	}
	
	private void initFindById() {
		mLeftView = (LinearLayout) _containerLayout.findViewById(R.id.title_left_view);
		mLeftImage = (ImageView) _containerLayout.findViewById(R.id.title_left_image);
		mTitle = (TextView) _containerLayout.findViewById(R.id.title_caption);
		mTitle2 = (LinearLayout) _containerLayout.findViewById(R.id.title_caption_2);
		mRightView = (LinearLayout) _containerLayout.findViewById(R.id.title_right_view);
		mRightImage = (ImageView) _containerLayout.findViewById(R.id.title_right_image);
	}

	/**
	 * Showing the side is part of setting its image; no method shown here hides it again.
	 */
	public void setLeftImage(int resId) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(resId);
	}

	public void setRightImage(int resId) {
		mRightView.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(resId);
	}

	public	View.OnClickListener	onClickListenerTitle;
	/**
	 * The listener is kept in the public field and attached to both side containers, but not to
	 * the caption.
	 */
	public void setOnTitleClickListener(OnClickListener onClickListener) {
		onClickListenerTitle = onClickListener;
		mLeftView.setOnClickListener(onClickListener);
		mRightView.setOnClickListener(onClickListener);
	}
}
