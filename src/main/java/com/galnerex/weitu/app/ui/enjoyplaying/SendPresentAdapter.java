/*
 * Shows a list of Present items two to a row, each cell a square a fifth of the display width,
 * with the chosen present's checkbox ticked. The constructor counts rows as size/2 rounded up, and
 * initdata splits the list into pairs in allList, which getView reads by position. Tapping a
 * cell's image clears every item's isChoose flag through setChoose, marks the tapped item, stores
 * its id in SendPresentActivity.CHOOSEID and refreshes the list. The redraw then sets every
 * checkbox from those flags, so after a tap exactly one present is shown chosen.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.Present;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SendPresentAdapter extends BaseAdapter{
	private Context mCotext ;
	private List<Present> datas;
	private List<Present> list;
	/**
	 * Display width in pixels; getView uses width / 5 as the side of each square cell.
	 */
	private int width;
	private List<List<Present>> allList;
	/**
	 * Number of rows, one per pair of presents, which getCount reports.
	 */
	private int count;
	
	public SendPresentAdapter(Context cotext, List<Present> datas) {
		super();
		mCotext = cotext;
		this.datas = datas;
		width = SystemUtils.getDisplayWidth(cotext)[0];
		
		// Rounds the pair count up so an odd last item gets its own row; e.g. 5 presents gives 5 /
		// 2 = 2, and the remainder of 1 makes it 3 rows.
		count = datas.size() / 2;
		if(datas.size() % 2 != 0){
			count ++;
		}
		// Must run after datas is set, since it builds allList from it; getView indexes allList by
		// row position.
		initdata();
	}

	@Override
	public int getCount() {
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PresentHolder viewHolder = null ;
		if(convertView == null){
			viewHolder = new PresentHolder();
			convertView = View.inflate(mCotext, R.layout.sendpresentitem, null);
			viewHolder.checkbox1 = (CheckBox) convertView.findViewById(R.id.checkbox1);
			viewHolder.checkbox2 = (CheckBox) convertView.findViewById(R.id.checkbox2);
			viewHolder.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
			viewHolder.rl_2 = (RelativeLayout) convertView.findViewById(R.id.rl_2);
			viewHolder.iv_pre1 = (ImageView) convertView.findViewById(R.id.iv_pre1);
			viewHolder.iv_pre2 = (ImageView) convertView.findViewById(R.id.iv_pre2);
			viewHolder.tv_count1 = (TextView) convertView.findViewById(R.id.tv_count1);
			viewHolder.tv_count2 = (TextView) convertView.findViewById(R.id.tv_count2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PresentHolder) convertView.getTag();
		}
		// Both cells are resized on every bind, recycled rows included; e.g. a 1080-pixel-wide
		// display gives 216 by 216 pixel cells.
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5, width / 5);
		viewHolder.rl_1.setLayoutParams(layoutParams);
		viewHolder.rl_2.setLayoutParams(layoutParams);
		List<Present> presents = allList.get(position);
		// Only the last row of an odd-sized list holds one present; INVISIBLE rather than GONE
		// keeps the empty cell's space so the first cell stays in place.
		viewHolder.rl_2.setVisibility(presents.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; i < presents.size(); i++) {
			if(i == 0){
				final Present data = presents.get(i);
				final PresentHolder holder = viewHolder ;
				
				ImageLoaderManager.getImageLoaderManager(mCotext).setDisplayImage(data.bgPic, viewHolder.iv_pre1, -1, -1, 1);
				viewHolder.tv_count1.setText(data.qjMoney+"");
				viewHolder.checkbox1.setChecked(data.isChoose);
				
				viewHolder.iv_pre1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing every flag first means the flip below always leaves the tapped
						// item true, so only one present stays chosen.
						setChoose();
						holder.checkbox1.setChecked(!holder.checkbox1.isSelected());
						data.isChoose = !data.isChoose ;
						SendPresentActivity.CHOOSEID = data.id;
						
						// The redraw rebinds each visible checkbox from isChoose, so the
						// previously chosen cell is unticked.
						notifyDataSetChanged();
					}
				});
				
			}else if(i == 1){
				final Present data = presents.get(i);
				final PresentHolder holder = viewHolder ;
				
				ImageLoaderManager.getImageLoaderManager(mCotext).setDisplayImage(data.bgPic, viewHolder.iv_pre2, -1, -1, 1);
				viewHolder.tv_count2.setText(data.qjMoney+"");
				viewHolder.checkbox2.setChecked(data.isChoose);
				
				viewHolder.iv_pre2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setChoose();
						holder.checkbox2.setChecked(!holder.checkbox2.isSelected());
						data.isChoose = !data.isChoose ;
						SendPresentActivity.CHOOSEID = data.id;
						
						notifyDataSetChanged();
					}
				});
			}
		}
		
		return convertView;
	}
	
	/**
	 * Groups datas into consecutive pairs in list order; the bound check on j leaves a single item
	 * in the last group when the size is odd. E.g. 3 presents give [[0, 1], [2]], and an empty
	 * list gives no rows.
	 */
	private void initdata() {
		list = new ArrayList<Present>();
		allList = new ArrayList<List<Present>>();
		int count = datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1; 
		for(int i = 0 ; i < count; i++){
			List<Present> presentList = new ArrayList<Present>();
			for (int j = i * 2; j <= i * 2 +1; j++) {
				if(j <= datas.size() -1){
					presentList.add(datas.get(j));
				}
			}
			allList.add(presentList);
		}
	}

	/**
	 * Caches one row's views so a recycled row, found again through getTag, skips the findViewById
	 * calls.
	 */
	class PresentHolder{
		CheckBox checkbox1 ;
		CheckBox checkbox2 ;
		RelativeLayout rl_1 ;
		RelativeLayout rl_2 ;
		ImageView iv_pre1 ;
		ImageView iv_pre2;
		TextView tv_count1 ;
		TextView tv_count2 ;
	}
	
	/**
	 * Clears the flag on every present in datas; allList holds the same objects, so rows built
	 * from it see the cleared flags.
	 */
	private void setChoose() {
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).isChoose = false ;
		}
	}

}
