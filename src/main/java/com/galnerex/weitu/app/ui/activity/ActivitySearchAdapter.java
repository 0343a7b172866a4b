/*
 * Adapter for contest-photo search results. Each row shows the photo, its activity name and image
 * ID, and the uploader's avatar, nickname and ID. getView reuses rows through ResultViewHolder and
 * binds one ActivityImageInfo per position. It also wires taps: the photo opens
 * Activity_Image_Info with the whole record, and the avatar opens the uploader's profile. SetData
 * swaps in a new list and redraws.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;

import java.util.ArrayList;

/**
 * 搜索结果的相片
 *
 */
public class ActivitySearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ActivityImageInfo> ImageInfos;

	public ActivitySearchAdapter(Context mContext,ArrayList<ActivityImageInfo> ImageInfos){
		this.mContext = mContext;
		this.ImageInfos = ImageInfos;
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		if(ImageInfos != null && ImageInfos.size() > 0){
			return ImageInfos.size(); 
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return ImageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder mViewHolder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// holder back from the tag.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.activity_search_result_item, null);
			mViewHolder = new ResultViewHolder();
			mViewHolder.result_imageView = (ImageView) convertView.findViewById(R.id.result_imageView);
			mViewHolder.result_textTitle = (TextView) convertView.findViewById(R.id.result_textTitle);
			mViewHolder.result_textImageId = (TextView) convertView.findViewById(R.id.result_textImageId);
			mViewHolder.result_userImage = (ImageView) convertView.findViewById(R.id.result_userImage);
			mViewHolder.result_username = (TextView) convertView.findViewById(R.id.result_username);
			mViewHolder.result_userId = (TextView) convertView.findViewById(R.id.result_userId);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ResultViewHolder) convertView.getTag();
		}
		
		final ActivityImageInfo ImageInfo = ImageInfos.get(position);
		
		// Both images are requested on every bind, because a recycled row may still show another
		// entry's pictures.
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(ImageInfo.imageUrl , mViewHolder.result_imageView,-1,-1, 1);
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(ImageInfo.user.avatar , mViewHolder.result_userImage,-1,-1, 0);
		
		
		
		mViewHolder.result_textTitle.setText(ImageInfo.activityName);
		mViewHolder.result_textImageId.setText("图片 ID: "+ImageInfo.imageId);
		mViewHolder.result_username.setText(ImageInfo.user.nickName);
		mViewHolder.result_userId.setText("ID: "+ImageInfo.user.id);
		// Listeners are reattached on each bind so they capture this position's record, not the
		// one the recycled row showed before.
		mViewHolder.result_userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewOtherUserActivity.class);
				// A user id of -1 makes the tap do nothing. Any other id is passed as a string
				// under userID.
				if(ImageInfo.user.id != -1){
					intent.putExtra("userID", String.valueOf(ImageInfo.user.id));
					mContext.startActivity(intent);
				}
			}
		});
		mViewHolder.result_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The full record is passed under the key Activity_Image_Info.IMAGEINFO.
				intent.putExtra(Activity_Image_Info.IMAGEINFO, ImageInfo);
				intent.setClass(mContext, Activity_Image_Info.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Keeps a reference to the given list rather than copying its items, so later changes to that
	 * list appear after the next refresh.
	 */
	public void SetData(ArrayList<ActivityImageInfo> ImageInfos) {
		this.ImageInfos = ImageInfos;
		this.notifyDataSetChanged();
	}
	class ResultViewHolder{
		ImageView result_imageView;
		TextView result_textTitle;
		TextView result_textImageId;
		ImageView result_userImage;
		TextView result_username;
		TextView result_userId;
	}

}
