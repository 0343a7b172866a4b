/*
 * Shows the keyword suggestions from the HTTP lookup, one TextView row each, backed by the
 * activity's listKeywordData. The activity changes that list in place and then calls
 * notifyDataSetChanged.
 */
package com.galnerex.weitu.app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.weitu.R;

import java.util.ArrayList;

public class MWTDialogSearchKeywordAdapter extends BaseAdapter {
	private ArrayList<String> lists;
	private Context mContext;

	public MWTDialogSearchKeywordAdapter(Context mContext, ArrayList<String> lists) {
		this.lists = lists;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		// No cap: every suggestion gets a row, and positions match list indices for the activity's
		// click handler.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final viewHolder holder;
		if (view == null) {
			// Recycled rows keep their TextView in a tagged holder, so the lookup by histextId
			// runs only once per row.
			view = LayoutInflater.from(mContext).inflate(R.layout.search_keyword_item, null);
			holder = new viewHolder();
			holder.text = (TextView) view.findViewById(R.id.histextId);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		String keyword = lists.get(position);
		holder.text.setText(keyword);
		return view;
	}

	public class viewHolder {

		TextView text;

	}

}
