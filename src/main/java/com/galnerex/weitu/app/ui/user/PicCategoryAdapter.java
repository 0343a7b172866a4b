/*
 * Shows PicCategoryData entries as chips that toggle on tap. The selection state is the ischoose
 * flag on each data object in the list the caller passed in, so the caller sees the toggles
 * directly. A tap flips the flag, broadcasts the category name for UpLoadPictureActivity's
 * receiver, and redraws the list so the chips pick up the new selected or unselected style.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.PicCategoryData;

import java.util.List;

public class PicCategoryAdapter extends BaseAdapter{

	private Context mContext;
	private List<PicCategoryData> picCategoryDatas;
	/**
	 * Stores the caller's list reference without copying it. Changes to ischoose made here are
	 * made on the caller's own objects.
	 */
	public PicCategoryAdapter(Context context, List<PicCategoryData> list) {
		this.mContext = context;
		this.picCategoryDatas = list;
	}

	@Override
	public int getCount() {
		return picCategoryDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return picCategoryDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered. Recycled rows reuse the TextView
		// cached in their ViewHolder tag.
		if (convertView == null) {
			
			convertView = View.inflate(mContext, R.layout.item_category, null);
			holder = new ViewHolder();
			holder.itemtext=(TextView) convertView.findViewById(R.id.itemtext);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		PicCategoryData picCategoryData = picCategoryDatas.get(position);
		String name = picCategoryData.name;
		
		holder.itemtext.setText(name);
		// Colors and background are set in both branches, because a recycled row may still carry
		// the style of a different item.
		if (picCategoryData.ischoose) {
			holder.itemtext.setTextColor(0xffffffff);
			holder.itemtext.setBackgroundResource(R.drawable.bg_pic_category_select);
		} else {
			holder.itemtext.setTextColor(Color.parseColor("#707070"));
			holder.itemtext.setBackgroundResource(R.drawable.bg_pic_category_unselect);
		}
		// Stores the data object on the view so the shared click listener knows which item was
		// tapped.
		holder.itemtext.setTag(picCategoryData);
		holder.itemtext.setOnClickListener(SelectChangeClick);
		return convertView;
	}
	private class ViewHolder{
		TextView itemtext;
	}
	View.OnClickListener SelectChangeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PicCategoryData picCategoryData = (PicCategoryData) v.getTag();
			if(picCategoryData.ischoose){
				picCategoryData.ischoose=false;
			}else {
				picCategoryData.ischoose=true;
			}
			// The broadcast carries only the name, not whether the item is now chosen, so
			// receivers have to track toggling themselves.
			sendBroadcast(picCategoryData.name);
			notifyDataSetChanged();
		}
	};
	private void sendBroadcast(String categoryName){
		Intent intent = new Intent();
		intent.putExtra("CATEGORYNAME", categoryName);
		intent.setAction(".ui.user.UpLoadPictureActivity.selectCategoty");
		mContext.sendBroadcast(intent);
		
	}
}
