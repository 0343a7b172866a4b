package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.widget.ListView;

import com.galnerex.weitu.app.ui.topic.TopCicleDetailAdaper;

/**
 * Rows of the user's video posts: the circle post rows of TopCicleDetailAdaper (video playing,
 * comments, likes, sharing), outside any event.
 */
public class MyVideoAdapter extends TopCicleDetailAdaper {

	public MyVideoAdapter(MyVideoActivity activity, Context context, ListView listView) {
		super(activity, context, false, listView);
	}
}
