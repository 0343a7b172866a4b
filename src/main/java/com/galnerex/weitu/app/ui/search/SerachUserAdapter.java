package com.galnerex.weitu.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.SerachReltItem;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by a user search: avatar and nickname; a tap opens the user's page.
 */
public class SerachUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<SerachReltItem> mUsers = new ArrayList<SerachReltItem>();

	public SerachUserAdapter(Context context) {
		mContext = context;
	}

	/** Replaces the list when clear is true, else appends the next page. */
	public void setDataList(boolean clear, List<SerachReltItem> users) {
		if (clear) {
			mUsers.clear();
		}
		if (users != null) {
			mUsers.addAll(users);
		}
		notifyDataSetChanged();
	}

	public void clearlist() {
		mUsers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public SerachReltItem getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mUsers.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_serach_user_mwt, parent, false);
		}
		final SerachReltItem user = mUsers.get(position);
		((TextView) convertView.findViewById(R.id.serach_user_name)).setText(user.nickName);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.serach_user_avatar);
		if (TextUtils.isEmpty(user.avatar)) {
			avatar.setImageDrawable(null);
		} else {
			int size = SystemUtils.dip2px(mContext, 44);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(user.avatar, avatar, size, size,
					ImageLoaderManager.AVATAR);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewOtherUserActivity.class);
				intent.putExtra("userID", String.valueOf(user.id));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
