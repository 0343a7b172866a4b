package com.galnerex.weitu.app.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.topic.TopCicleDetailAdaper;

/**
 * The circle feed's list: the topic feed's rows, with the post time hidden where the list
 * is not in time order (the recommended posts).
 */
public class CircleAdapter extends TopCicleDetailAdaper {

	private boolean mTimeVisible = true;

	public CircleAdapter(Activity activity, Context context, boolean isEvent, ListView listView) {
		super(activity, context, isEvent, listView);
	}

	public void setTimeVisible(boolean visible) {
		mTimeVisible = visible;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View time = view == null ? null : view.findViewById(R.id.tv_time);
		if (time != null) {
			time.setVisibility(mTimeVisible ? View.VISIBLE : View.GONE);
		}
		return view;
	}
}
