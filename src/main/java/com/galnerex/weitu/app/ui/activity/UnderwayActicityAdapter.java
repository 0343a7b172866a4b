/*
 * A ListView adapter for ongoing activities, showing each activity's logo, image count, a running
 * or ended label and summary. When the list is empty or null, getCount reports one row, and
 * getView hides that row's content to leave a blank placeholder. Tapping a logo opens an ad
 * content page for type 1 items, and Activity_Info for all others, flagged as ended when the end
 * date has passed. notifyData either replaces the list or appends a page, then rebinds.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.service.AdvText2Data;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.user.UserMeFragment;
import com.galnerex.weitu.app.utils.TextParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UnderwayActicityAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<AdvText2Data> data = new ArrayList<>();
	/**
	 * 正在进行的活动 适配器
	 * @param context
	 */
	public UnderwayActicityAdapter(Context context){
		this.mContext=context;
	}
	@Override
	public int getCount() {
		// Reports a single row for an empty list so the list is not empty; getView hides that
		// row's content.
		if(data==null||data.size()==0){
			return 1;
		}else{
			return data.size();
		}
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
         View view=convertView;
		final Holder holder ;
		if(convertView==null){
			 holder = new Holder();
			 view=View.inflate(mContext, R.layout.activityitem_nowac_item, null);
				holder.nowitem_Imageview=(ImageView) view.findViewById(R.id.nowitem_Imageview);
				holder.item_Time_TextView=(TextView) view.findViewById(R.id.item_Time_TextView);
				holder.item_num_TextView=(TextView) view.findViewById(R.id.item_num_TextView);
				holder.item_info_TextView=(TextView) view.findViewById(R.id.item_info_TextView);
				 holder.tv_nv_num = ((TextView) view.findViewById(R.id.tv_nv_num));
			     holder.tv_nv_time = ((TextView) view.findViewById(R.id.tv_nv_time));
			     holder.rl_rl = (RelativeLayout) view.findViewById(R.id.rl_rl);
			view.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(data!=null&&data.size()>0){
			final AdvText2Data listdata = data.get(position);
			if(listdata!=null){
					// a row recycled from the empty list's hidden row shows again
					holder.rl_rl.setVisibility(View.VISIBLE);
					Picasso.with(mContext).load(listdata.logoUrl).into(holder.nowitem_Imageview);
					holder.item_num_TextView.setText(listdata.imageCount+"");
	                TextParser tp2 = new TextParser();
	                // convert2String returns the ended label only when less than a minute remains
	                // or the end is past, so any other result counts as running.
	                if (!convert2String(listdata.endDate).equals("已结束")) {
	                    tp2.append("进行中", 12, -1);
	                } else {
	                    tp2.append("已结束 ", 12, -1);
	                }
	                tp2.parse(holder.tv_nv_time);
	                TextParser tp4 = new TextParser();
	                tp4.append("已参赛 ", 12, -1);
	                // The count is appended in its own color after the plain prefix.
	                tp4.append(listdata.imageCount+"", 12, Color.parseColor("#F24E16"));
	                tp4.parse(holder.tv_nv_num);
	                holder.item_info_TextView.setText(listdata.summary);
					holder.nowitem_Imageview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(listdata.type==1){
								startAdActivity(listdata);
							}else{
								Intent intent=new Intent();
								intent.setClass(mContext, Activity_Info.class);
								intent.putExtra(Activity_Info.ACTIVITY_ID, listdata.id+"");
								// Ended activities pass ACTIVITY_OLD so the detail screen can
								// disable voting.
								if(convert2String(listdata.endDate).equals("已结束")){
									intent.putExtra(Activity_Info.ACTIVITY_OLD, true);
								}
								mContext.startActivity(intent);
							}
						}
					});
			}
		}else{
			holder.rl_rl.setVisibility(View.GONE);
		}
		return view;
	}
   class Holder{
	   RelativeLayout rl_rl;
	   ImageView nowitem_Imageview;
       TextView item_Time_TextView;
       TextView item_num_TextView;
       TextView item_info_TextView;
       TextView tv_nv_num;
       TextView tv_nv_time;
   }
   /**
    * A refresh clears the old list and then adopts the caller's list object, so later appends
    * modify the caller's list. A refresh with null leaves data null, which getCount and getView
    * treat as empty.
    */
   public void notifyData(ArrayList<AdvText2Data> data,boolean isrefresh){
	   if(isrefresh){
		   this.data.clear();
		   this.data=data;
	   }else{
		   this.data.addAll(data);
	   }
	   notifyDataSetChanged();
   }

	/**
	 * 进去活动广告内容界面
	 */
	private void startAdActivity(AdvText2Data data) {
		// Sets a static flag on UserMeFragment before launching the content screen.
		UserMeFragment.isAPPOpen = true;
		Intent intent = new Intent();
		intent.setClass(mContext,
				MWTContentActivity.class);
		intent.putExtra("content",
				data.summary);
		// The page URL is sent both as contentUrl and as shareUrl, alongside the summary, logo and
		// name.
		intent.putExtra("contentUrl",
				data.page);
		intent.putExtra("shareUrl",
				data.page);
		intent.putExtra("SOURCE",
				4);
		intent.putExtra("imageUrl",
				data.logoUrl);
		intent.putExtra("caption",
				data.name);
		mContext.startActivity(intent);
	}

	/**
	 * 返回状态字符串
	 */
	private String convert2String(long date) {
		long cD = System.currentTimeMillis();
		// Remaining time in whole seconds, negative once the end date has passed.
		long difD = (date - cD) / 1000;

		// Examples: 59 s gives 0 minutes and the ended label, 90 s gives "1 分钟", 7200 s gives "2
		// 小时", and 90000 s gives "1 天".
		if (difD < 3600) {
			long dif = difD / 60;
			if (dif <= 0) {
				return "已结束";
			}
			return dif + " 分钟";
		} else if (difD >= 3600 && difD < 86400) {
			long dif = difD / 3600;
			return dif + " 小时";
		}
		long dif = difD / 86400;
		return dif + " 天";
	}

}
