/*
 * Renders the search history strings one per row with the searchs_history_item layout, reusing
 * recycled rows through a holder kept in each view's tag. The activity passes new data through
 * setLists, which triggers a redraw.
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

public class MWTDialogSearchHistoryAdapter extends BaseAdapter {
	private ArrayList<String> lists;
	private Context mContext;

	public MWTDialogSearchHistoryAdapter(Context mContext, ArrayList<String> lists) {
		this.lists = lists;
		this.mContext = mContext;
	}


	/**
	 * Swapping the reference and notifying redraws the rows; the activity passes its own
	 * listHistoryData here.
	 */
	public void setLists(ArrayList<String> lists) {
		this.lists = lists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the rows at nine even when more entries are held: eleven stored entries show only
		// the first nine.
		if (lists.size() > 9) {
			return 9;
		}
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
		// Recycled rows carry their TextView in the tag, so findViewById runs only when a row is
		// first inflated.
		final viewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.searchs_history_item, null);
			holder = new viewHolder();
			holder.text = (TextView) view.findViewById(R.id.histextId);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		String value = lists.get(position);
		holder.text.setText(value);
		return view;
	}

	public class viewHolder {
		TextView text;
	}

}
