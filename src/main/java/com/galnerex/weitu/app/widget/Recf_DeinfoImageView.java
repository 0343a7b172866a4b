package com.galnerex.weitu.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.util.DynamicHeightImageView;

/**
 * Picture of a staggered grid cell: its height is its width times the height ratio that the
 * adapter sets from the picture's size.
 */
public class Recf_DeinfoImageView extends DynamicHeightImageView {

	public Recf_DeinfoImageView(Context context) {
		super(context);
	}

	public Recf_DeinfoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
