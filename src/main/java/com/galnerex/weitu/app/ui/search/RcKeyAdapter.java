package com.galnerex.weitu.app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.RcKeyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended search words (HomeManager.getrcKey), one cell each, in the order given.
 */
public class RcKeyAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mKeys = new ArrayList<String>();

	public RcKeyAdapter(Context context) {
		mContext = context;
	}

	public void setData(RcKeyResult result) {
		mKeys.clear();
		if (result != null && result.data != null) {
			mKeys.addAll(result.data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public String getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_rc_key_mwt, parent, false);
		}
		text.setText(mKeys.get(position));
		return text;
	}
}
