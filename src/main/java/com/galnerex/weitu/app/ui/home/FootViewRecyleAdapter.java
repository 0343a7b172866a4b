/*
 * Binds the same kind of staggered feed to a RecyclerView, using the foot_view_item row layout and
 * the same width and height rules as FootViewAdapter. Items come through notifyFoot, which
 * replaces or appends to footList and redraws all rows. Taps on the image, like and share buttons
 * only show a short toast naming the button, and no request is made.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FootViewRecyleAdapter extends RecyclerView.Adapter<FootViewRecyleAdapter.MasonryView> {

	public static final String TAG = FootViewRecyleAdapter.class.getSimpleName();
	private Context mContext;

	private List<HomeStaggeredData> footList = new ArrayList<HomeStaggeredData>();

	public FootViewRecyleAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public MasonryView onCreateViewHolder(ViewGroup viewGroup, int i) {
		View inflate = View.inflate(mContext, R.layout.foot_view_item, null);
		return new MasonryView(inflate);
	}

	@Override
	public void onBindViewHolder(MasonryView footViewHolder, int i) {
		final HomeStaggeredData homeStaggeredData = footList.get(i);
		
		// Loads the image with -1 for both size arguments, whereas FootViewAdapter asks for half
		// the source size.
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(
				homeStaggeredData.url, footViewHolder.foot_imageview, -1, -1,
				1);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				mWidth(homeStaggeredData.width),
				mHeight(homeStaggeredData.width, homeStaggeredData.height));
		footViewHolder.foot_imageview.setLayoutParams(layoutParams);

		footViewHolder.foot_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "click", Toast.LENGTH_SHORT).show();
			}
		});
		footViewHolder.like_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "like", Toast.LENGTH_SHORT).show();

			}
		});
		footViewHolder.share_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "share", Toast.LENGTH_SHORT).show();

			}
		});
		// Logs the image view's measured height at bind time; this reflects the last measure pass,
		// not the layout params just set.
		int measuredHeight = footViewHolder.foot_imageview.getMeasuredHeight();
		Log.i(TAG, "Foot的高度" + measuredHeight);
	}

	@Override
	public int getItemCount() {
		return footList.size();
	}

	/**
	 * Returns the display width whatever the argument, so every image spans the screen width.
	 */
	private int mWidth(int width) {
		int[] displayWidth = SystemUtils.getDisplayWidth(mContext);
		return displayWidth[0];
	}

	private int mHeight(int width, int height) {
		if (height > 0 && width > 0) {
			// Same formula as FootViewAdapter; e.g. display 1080 and an 800x600 image give 405,
			// and a width or height of zero or less gives 0.
			return (int) ((float) mWidth(width) / width / 2.0F * height);
		} else {
			return 0;
		}
	}

	/**
	 * Looks up the three child views once when the holder is created, so later binds reuse them.
	 */
	public static class MasonryView extends RecyclerView.ViewHolder {
		ImageView foot_imageview;
		ImageView like_image;
		ImageView share_image;

		public MasonryView(View view) {
			super(view);
			foot_imageview = (ImageView) view.findViewById(R.id.foot_imageview);
			like_image = (ImageView) view.findViewById(R.id.like_image);
			share_image = (ImageView) view.findViewById(R.id.share_image);

		}
	}

	/**
	 * isFrist true replaces the list, and false appends to it. Either way every row is redrawn,
	 * not only the added range.
	 */
	public void notifyFoot(List<HomeStaggeredData> list, boolean isFrist) {
		if (isFrist) {
			footList.clear();
			footList.addAll(list);
		} else {
			footList.addAll(list);
			
		}
		notifyDataSetChanged();
	}
}
