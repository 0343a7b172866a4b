/*
 * Shows brand avatars as fixed-size square icons, each opening that brand's NewOtherUserActivity
 * page when tapped. The caller supplies the data through setList, which swaps the backing list and
 * refreshes. getView sizes every icon with one layout object that the constructor computes from
 * the screen width.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 品牌专区adapter
 */
public class Activity_BrandAdapter extends BaseAdapter {

	private Context mContext;
	private int width;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Starts empty so getCount is zero before setList is called.
	 */
	private ArrayList<ImageDetailLikeData> list = new ArrayList<ImageDetailLikeData>();
	public Activity_BrandAdapter(Context context) {
		mContext = context;
		// Icons are one seventh of the screen width less 104dp; e.g. on a 1080-px screen where
		// 104dp is 312 px, width is 768 and each icon is 109 px square by integer division.
		width = SystemUtils.getDisplayWidth(mContext)[0] - SystemUtils.dip2px(mContext, 104);
		layoutParams = new RelativeLayout.LayoutParams(width/7, width/7);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(ArrayList<ImageDetailLikeData> list) {
		// Keeps the caller's list itself; it must be non-null, since getCount calls size on it.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.activity_branditem,
					null);
			holder.iv_brandview = (ImageView) convertView
					.findViewById(R.id.iv_brandview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageDetailLikeData data = list.get(position);
		// A null entry leaves the recycled view as it was.
		if (data != null) {
			holder.iv_brandview.setLayoutParams(layoutParams);

			// Without an avatar, any pending load is cancelled and the recycled view's image is
			// cleared.
			if (!TextUtils.isEmpty(data.avatar)) {// 头像
				 
				Picasso.with(mContext).load(data.avatar).into(holder.iv_brandview);  
			} else {
				Picasso.with(mContext).cancelRequest(holder.iv_brandview);
				holder.iv_brandview.setImageDrawable(null);
			}
			// The listener is set anew on each bind so it captures this row's data; the id is
			// passed as a string under "userID".
			holder.iv_brandview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							NewOtherUserActivity.class);
					intent.putExtra("userID",
							String.valueOf(data.id));
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class Holder {
		ImageView iv_brandview;
	}

}
