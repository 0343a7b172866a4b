/*
 * Shows classify entries as full-width cover images, each in a frame with a 640:356 ratio. Tapping
 * an image opens MWTNewPicActivity with that entry's feed id. setHomeClassifies supplies the list
 * and redraws; until it is called, the count is zero.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class AdapterHomeClassifyInfo extends BaseAdapter {

	private ArrayList<HomeClassify> homeClassifies;
	private Context mContext;

	int width;
	int height;

	public AdapterHomeClassifyInfo(Context context) {
		mContext = context;
		width = SystemUtils.getDisplayWidth(mContext)[0];
		// The height keeps the 640:356 ratio of the display width; e.g. width 1080 gives
		// 1080/640*356 = 600.75, which is truncated to 600.
		height = (int) (((float) width / (float) 640) * (float) 356);
	}

	@Override
	public int getCount() {
		if (homeClassifies == null) {
			return 0;
		}
		return homeClassifies.size();
	}

	@Override
	public Object getItem(int position) {
		return homeClassifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = new ImageView(mContext);
			holder.imageView = (ImageView) view;
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					width, height);
			holder.imageView.setLayoutParams(layoutParams);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		} else {
			// setloadImageSmall below keeps the URL in the view's tag, so the holder is made again
			holder = new Holder();
			holder.imageView = (ImageView) view;
		}

		HomeClassify homeClassify = homeClassifies.get(position);

		// the view id carries the position for the click handler
		holder.imageView.setId(position);
		holder.imageView.setOnClickListener(new onItmeClick());

		// Requests the cover at the same width and height as the row's layout params.
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(
				homeClassify.coverImageInfo.url, holder.imageView, width,
				height, 1);

		return view;
	}

	class onItmeClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads back the position that getView stored as the view id and uses it to index the
			// current list.
			int id = v.getId();
			String feedUrl = homeClassifies.get(id).feedID;
			Intent intent = new Intent(mContext, MWTNewPicActivity.class);
			// The feed id is passed under the extra key "feedId".
			intent.putExtra("feedId", feedUrl);
			mContext.startActivity(intent);

		}
	}

	class Holder {
		ImageView imageView;
	}

	/**
	 * Keeps the given list by reference rather than copying it, then redraws; passing null makes
	 * getCount return 0.
	 */
	public void setHomeClassifies(
			ArrayList<HomeClassify> homeClassifies) {
		this.homeClassifies = homeClassifies;
		notifyDataSetChanged();
	}
}
