/*
 * Lists up to six upload slots, one row per BimpUploadPictDemo. Each row takes its title from a
 * fixed array by position and shows the item's bitmap, or else the placeholder the row was
 * inflated with. Taps on a row's image reach the registered ActivityInfoUplaodPictListener as that
 * row's position. Calling setUploadPictDemos swaps in new data and redraws the rows.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.BimpUploadPictDemo;

import java.util.ArrayList;

/**
 * 
 * 活动上传图片的适配器（6个上传位置）
 */
public class ItemAcitivityUploadPict extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * getView indexes this array by row position, so the list can hold at most six entries; a
	 * seventh row would throw ArrayIndexOutOfBoundsException.
	 */
	private String[] titles = { "个人主页头像", "风采展示海报", "淡妆照片", "泳装照片",
			"素颜照片", "全身照片" };
	private ArrayList<BimpUploadPictDemo> uploadPictDemos;
	/**
	 * Set through setMlistener and may stay null, in which case image taps do nothing.
	 */
	private ActivityInfoUplaodPictListener mlistener;
	
	 /*几个button的点击事件*/
	View.OnClickListener myOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// getView stores the row position as the view id, so the listener receives an index
			// into the list rather than a layout id.
			int id = v.getId();
			if (mlistener != null) {
				mlistener.onSuccess(id);
			}
		}
	};
	
	public void setMlistener(ActivityInfoUplaodPictListener listener)
	{
		this.mlistener = listener;
	}

	public ItemAcitivityUploadPict(Context mContext,
			ArrayList<BimpUploadPictDemo> uploadPictDemos) {
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.uploadPictDemos = uploadPictDemos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data exists.
		if (uploadPictDemos != null) {
			return uploadPictDemos.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		// Both item lookups return fixed values, so callers have to work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.uploadpict_activity_item,
					null);
			holder.addActivityPict = (ImageView) convertView.findViewById(R.id.addActivityPict);
			holder.activityTitle = (TextView) convertView.findViewById(R.id.activityTitle);
			// Read once, right after inflation and before any bitmap is set, so it holds the
			// layout's placeholder that recycled rows fall back to.
			holder.defaultPict = holder.addActivityPict.getDrawable();
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		
		holder.activityTitle.setText(titles[position]);
		
		/*通过位置来找到对应的数组去更新图片*/
		BimpUploadPictDemo uploadPictDemo = uploadPictDemos.get(position);
		// With a null bitmap the image view shows the picture it was inflated with.
		if (uploadPictDemo.getBitmap() != null) {
			holder.addActivityPict.setImageBitmap(uploadPictDemo.getBitmap());
		} else {
			holder.addActivityPict.setImageDrawable(holder.defaultPict);
		}
		/*以控件的id来确定点击的位置*/
		holder.addActivityPict.setId(position);
		// One shared listener serves every row; it recovers the position from the id set just
		// above.
		holder.addActivityPict.setOnClickListener(myOnclick);
		
		return convertView;
	}

	class Holder {
		ImageView addActivityPict;
		ImageView activityPict;
		TextView activityTitle;
		Drawable defaultPict;
	}
	
	//更新数据并刷新列表
	public void setUploadPictDemos(ArrayList<BimpUploadPictDemo> uploadPictDemos){
		// Keeps the given list reference, and notifyDataSetChanged makes the view re-read getCount
		// and rebind the visible rows.
		this.uploadPictDemos = uploadPictDemos;
		notifyDataSetChanged();
	}
}
