/*
 * List adapter that shows HomeClassify items two per row, so row n holds items 2n and 2n+1.
 * getView loads the cover images and tags each half-row view with its item, so one click listener
 * class can open MWTNewPicActivity with that item's feedID. For the "abroad" category, a group
 * header shows above the first row and above any row whose left item's GroupName differs from the
 * previous row's left item. A right item that has the same categoryID as the left one is drawn
 * blank, which matches the padding added by HomeTourismFragment's grouping.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class HomeTourismAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * mWidth is half the display width, and mImageHeight keeps a 316:357 width-to-height ratio.
     * For example, a 1080-pixel display gives a width of 540 and a height of (int)(357 × 540 /
     * 316) = 610.
     */
    int mWidth = 0;
	int mImageHeight =0;
    private ArrayList<HomeClassify> homeClassifies;
    private String feedId;
	String category;

    public HomeTourismAdapter(Context context , String category) {
        mContext = context;
		this.feedId =feedId;
		this.category=category;
		Log.i("HomeTourismAdapter", category);
        mWidth = SystemUtils.getDisplayWidth(mContext)[0]/2;
		mImageHeight = (int) (357 * ((float) mWidth / 316));
    }

    @Override
    public int getCount() {
        if (homeClassifies != null) {
			Log.i("HomeTourismAdapter", homeClassifies.size()/2.0+"");
			Log.i("HomeTourismAdapter", (int)(homeClassifies.size()/2.0+0.6)+"");
            // Adding 0.6 and then truncating rounds half the size up: 5 items give 2.5 + 0.6 =
            // 3.1, so 3 rows, and 4 items give 2.6, so 2 rows.
            return (int) (homeClassifies.size()/2.0+0.6);
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
		ClasifyHolder holder = null;
		// Layout params, scale type and view lookups are set only when a row is first inflated;
		// recycled rows keep them and come back through the tag.
		if (view == null) {
			holder = new ClasifyHolder();
			view = View.inflate(mContext, R.layout.item_home_double_imageview, null);
			holder.bannerLeft = (ImageView) view.findViewById(R.id.banner_left);
			holder.bannerRight = (ImageView) view.findViewById(R.id.banner_right);
			holder.titleLeft = (TextView) view.findViewById(R.id.title_left);
			holder.titleRight = (TextView) view.findViewById(R.id.title_right);
			holder.imageRight= (RelativeLayout) view.findViewById(R.id.item_home_image_right);
			holder.imageLeft = (RelativeLayout) view.findViewById(R.id.item_home_image_left);
			holder.continent= (TextView) view.findViewById(R.id.continent);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth, mImageHeight);
			holder.bannerRight.setLayoutParams(layoutParams);
			holder.bannerLeft.setLayoutParams(layoutParams);
			holder.bannerLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.bannerRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.continent.setVisibility(View.GONE);
			view.setTag(holder);
		}else {
			holder = (ClasifyHolder) view.getTag();
		}
		// The header is hidden on every bind, so a recycled row that showed a header does not
		// carry it over to another row.
		holder.continent.setVisibility(View.GONE);
		// homeClassifies is non-null here, because getCount returns 0 while it is null and the
		// list then asks for no rows.
		if (position*2<homeClassifies.size()){
			final HomeClassify homeClassify = homeClassifies.get(2*position);
			ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(homeClassify.coverImageInfo.url,holder.bannerLeft, -1, -1, 1);
			holder.imageLeft.setTag(homeClassify);
			holder.imageLeft.setOnClickListener(new onItmeClick());

			if (2*position==0&&category.equals("abroad")){
				holder.continent.setVisibility(View.VISIBLE);
				holder.continent.setText(homeClassify.GroupName);
			}else if (category.equals("abroad")){
				// judgment is the index of the previous row's left item. For example, row 3
				// compares item 4 with item 6 and shows a header only if their GroupName differs.
				int judgment=(2*position-2);
				if (judgment>= 0&&!homeClassifies.get(judgment).GroupName.equals(homeClassify.GroupName)) {
					holder.continent.setVisibility(View.VISIBLE);
					holder.continent.setText(homeClassify.GroupName);
					// An empty GroupName gets the fallback label, but only in this branch; on the
					// first row the raw group name is shown.
					if (TextUtils.isEmpty(homeClassify.GroupName)){
						holder.continent.setText("其他");
                    }
					}
			}
		}
		// The right half is filled only when item 2n+1 exists; an odd-sized list leaves the last
		// row's right half empty.
		if (2*position+1<homeClassifies.size()){
			final HomeClassify homeClassify0 = homeClassifies.get(2 * position + 1);
			// A right item repeating the left one of the same row is padding; leave it blank
			if (homeClassifies.get(2*position).categoryID.equals(homeClassify0.categoryID)) {
				holder.bannerRight.setImageBitmap(null);
				holder.imageRight.setTag(null);
				holder.imageRight.setOnClickListener(null);
			}else {
				ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(homeClassify0.coverImageInfo.url,holder.bannerRight, -1, -1, 1);
				holder.imageRight.setTag(homeClassify0);
				holder.imageRight.setOnClickListener(new onItmeClick());
			}

		}else {
			// Clears the image, tag and listener together, so a recycled row cannot show or open
			// the item it held before.
			holder.bannerRight.setImageBitmap(null);
			holder.imageRight.setTag(null);
			holder.imageRight.setOnClickListener(null);
		}
        return view;
    }
	/**
	 * Reads the item from the clicked view's tag; blank halves have their listener removed, so
	 * only tagged views reach this code.
	 */
	class onItmeClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			HomeClassify homeClassify= (HomeClassify) v.getTag();
			String feedId=homeClassify.feedID;

			Intent intent = new Intent(mContext, MWTNewPicActivity.class);
			intent.putExtra("feedId", feedId);
			mContext.startActivity(intent);
		}
	}

    /**
     * Stores the caller's list reference and redraws; a null list empties the view through
     * getCount.
     */
    public synchronized void setHomeClassifies(ArrayList<HomeClassify> homeClassifies) {
        this.homeClassifies = homeClassifies;
        notifyDataSetChanged();
    }
	class ClasifyHolder{
		ImageView bannerLeft ;
		ImageView bannerRight ;
		TextView titleLeft;
		TextView titleRight;
		RelativeLayout imageLeft;
		RelativeLayout imageRight;
		TextView continent;
	}
}
