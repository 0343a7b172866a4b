/*
 * Lists events as full-width banner images loaded from each event's GameCover. The banner height
 * follows a 640 by 356 aspect ratio worked out from the display width. Data arrives through
 * setEventDatas, which also refreshes the list, and rows exist only once it has been called. The
 * caption and line views in the row layout are hidden on every bind.
 */
package com.galnerex.weitu.app.ui.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 发现页面的活动列表
 */
public class AdapterEvent extends BaseAdapter {
	int mFoundHight;
	int mFoundWidth;
	private ArrayList<EventData> eventDatas;
	private Context mContext;

	public AdapterEvent(Context context) {
		mContext = context;
		mesureFoundWidthHight();
	}

	private void mesureFoundWidthHight() {
		int[] WH = SystemUtils.getDisplayWidth(mContext);
		mFoundWidth = WH[0];
		// Scales height by the display width relative to 640; e.g. 1080 wide gives 356 × 1.6875 =
		// 600.75, truncated to 600.
		mFoundHight = (int) (356 * (((float) mFoundWidth / 640)));
	}

	@Override
	public int getCount() {
		// Reports zero rows until setEventDatas supplies a list, or when it is given null.
		if (eventDatas != null) {
            return eventDatas.size();
        } else {
            return 0;
        }

	}

	@Override
	public Object getItem(int position) {
		// FragmentEvent casts this result to EventData when a row is tapped.
		return eventDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoundHolder foundHolder;
		if (convertView == null) {
			foundHolder = new FoundHolder();
			convertView = View.inflate(mContext, R.layout.item_home_found_imageview, null);
			foundHolder.titleLine = (TextView) convertView.findViewById(R.id.found_line);
			foundHolder.imageView = (ImageView) convertView.findViewById(R.id.found_banner_image);
			foundHolder.titleCaption = (TextView) convertView.findViewById(R.id.found_capition);
			// The size is fixed, so it is set only when a row is first created, and recycled rows
			// keep it.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mFoundWidth, mFoundHight);
			foundHolder.imageView.setLayoutParams(layoutParams);
			convertView.setTag(foundHolder);
		} else {
			foundHolder = (FoundHolder) convertView.getTag();
		}
		foundHolder.titleCaption.setVisibility(View.GONE);
		foundHolder.titleLine.setVisibility(View.GONE);
		EventData eventData = eventDatas.get(position);
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(eventData.GameCover, foundHolder.imageView, -1, -1, 1);
		return convertView;
	}

	/**
	 * Replaces the whole list and redraws; null is accepted and shows an empty list.
	 */
	public void setEventDatas(ArrayList<EventData> eventDatas) {
		this.eventDatas = eventDatas;
		notifyDataSetChanged();
	}

	class FoundHolder {
		TextView titleCaption;
		TextView titleLine;
		ImageView imageView;
	}
}
