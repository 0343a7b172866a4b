package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows (users followed both ways) under their letter headers; a row opens the user's page.
 * Sections follow headerName for the sidebar.
 */
public class MyFriendAdapter extends BaseAdapter implements SectionIndexer {

	private final Context mContext;
	private List<FollowModel> mFollowModels = new ArrayList<FollowModel>();
	private final List<String> mSections = new ArrayList<String>();
	private final List<Integer> mSectionStarts = new ArrayList<Integer>();

	public MyFriendAdapter(Context context) {
		mContext = context;
	}

	public void setmFollowModels(List<FollowModel> followModels) {
		mFollowModels = followModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFollowModels.size();
	}

	@Override
	public FollowModel getItem(int position) {
		return mFollowModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_follow, null);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.follow_ItemImage);
		TextView name = (TextView) convertView.findViewById(R.id.followName);
		TextView state = (TextView) convertView.findViewById(R.id.follow_state);
		TextView header = (TextView) convertView.findViewById(R.id.follow_header);
		final FollowModel user = getItem(position);
		name.setText(user.nickName);
		state.setText("好友");
		String letter = user.headerName;
		boolean first = position == 0 || letter == null || !letter.equals(getItem(position - 1).headerName);
		header.setVisibility(first && !TextUtils.isEmpty(letter) ? View.VISIBLE : View.GONE);
		header.setText(letter);
		if (!TextUtils.isEmpty(user.userUrl)) {
			Picasso.with(mContext).load(user.userUrl).centerCrop().resize(200, 200).into(avatar);
		} else {
			Picasso.with(mContext).cancelRequest(avatar);
			avatar.setImageResource(R.drawable.icon_default_avatar);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewOtherUserActivity.class);
				intent.putExtra("userID", "" + user.userId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		mSections.clear();
		mSectionStarts.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).headerName == null ? "" : getItem(i).headerName;
			if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(letter)) {
				mSections.add(letter);
				mSectionStarts.add(i);
			}
		}
		return mSections.toArray(new String[mSections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		if (mSectionStarts.isEmpty()) {
			getSections();
		}
		return section >= 0 && section < mSectionStarts.size() ? mSectionStarts.get(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSectionStarts.isEmpty()) {
			getSections();
		}
		int section = 0;
		for (int i = 0; i < mSectionStarts.size() && mSectionStarts.get(i) <= position; i++) {
			section = i;
		}
		return section;
	}
}
