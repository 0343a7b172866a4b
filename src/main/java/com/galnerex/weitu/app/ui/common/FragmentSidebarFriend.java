package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index beside the friend list.
 */
public class FragmentSidebarFriend extends FragmentSidebar {

	public FragmentSidebarFriend(Context context) {
		super(context);
	}

	public FragmentSidebarFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
