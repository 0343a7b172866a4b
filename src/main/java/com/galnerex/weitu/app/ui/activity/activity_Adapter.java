/*
 * A GridView adapter for ended activities, where each cell shows a square image half the display
 * width wide, the activity name and its image count. Tapping a cell's image opens Activity_Info
 * with the activity id and the ended flag set. notifylist copies a page of results into the
 * adapter's own list, replacing or appending, then rebinds.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivityEndedListResult;
import com.galnerex.weitu.app.protocol.service.AdvText2Data;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

public class activity_Adapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<AdvText2Data> endList = new ArrayList<>();
	public activity_Adapter(Context context){
		this.mContext=context;
	}
	@Override
	public int getCount() {
		// Always false as the list is created at construction and never reassigned, so the count
		// is its size.
		if (endList != null) {
			return  endList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	View view=convertView;
		GridViewHolder holdview;
		if(convertView==null){
		    holdview=new GridViewHolder();
		    view=View.inflate(mContext, R.layout.acticityitem_oldac_item, null);
			holdview.item_Old_ImageView=(ImageView) view.findViewById(R.id.item_Old_ImageView);
			holdview.item_Old_TextTitle=(TextView) view.findViewById(R.id.item_Old_TextTitle);
			holdview.item_Old_TextCount=(TextView) view.findViewById(R.id.item_Old_TextCount);
			view.setTag(holdview);
		}else{
			// Reuses the holder stored on the recycled view, avoiding repeat findViewById lookups.
			holdview=(GridViewHolder) view.getTag();
		}
		final AdvText2Data listData = endList.get(position);
				// Square cell side is half the display width, e.g. 540x540 on a 1080-wide display.
				RelativeLayout.LayoutParams btnr=new RelativeLayout.LayoutParams(mWidth(), mWidth());
				holdview.item_Old_ImageView.setLayoutParams(btnr);
				ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(listData.topImageUrl, holdview.item_Old_ImageView, -1, -1, 1);
				holdview.item_Old_TextTitle.setText(listData.name);
				holdview.item_Old_TextCount.setText(listData.imageCount+"");
				holdview.item_Old_ImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.setClass(mContext, Activity_Info.class);
								// Every item here is treated as ended, so the ended flag is always
								// sent.
								intent.putExtra(Activity_Info.ACTIVITY_OLD, true);
							    intent.putExtra(Activity_Info.ACTIVITY_ID, listData.id+"");
								mContext.startActivity(intent);
							}
						});
	return view;
	}
	
	
	class GridViewHolder {
		ImageView item_Old_ImageView;
		TextView item_Old_TextTitle;
		TextView item_Old_TextCount;
	}
	
	
	 /**
	  * Returns half the display width, used as both width and height of the cell image.
	  */
	 private int mWidth() {

		int mWidth=0;
		mWidth=SystemUtils.getDisplayWidth(mContext)[0];
		return mWidth/2;
	}
	/**
	 * Copies the elements of data.data.list into the adapter's own list instead of keeping the
	 * caller's list; a refresh clears first, otherwise the page is appended.
	 */
	public void notifylist(ActivityEndedListResult data, boolean isrefresh) {
		if (isrefresh) {
			this.endList.clear();
			this.endList.addAll(data.data.list);
		} else {
			this.endList.addAll(data.data.list);
		}
		notifyDataSetChanged();
	}
}
