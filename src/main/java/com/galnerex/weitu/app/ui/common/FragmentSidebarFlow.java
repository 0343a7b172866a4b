package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index beside a follow list (followings or followers).
 */
public class FragmentSidebarFlow extends FragmentSidebar {

	public FragmentSidebarFlow(Context context) {
		super(context);
	}

	public FragmentSidebarFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
