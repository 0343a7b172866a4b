/*
 * Shows each entry of a HomeIndexResult as one square image, sized from the display width. getView
 * reuses row views through a ViewHolder. It parses the entry's text2 JSON into shared fields,
 * loads the image and attaches a click listener. A tap goes by linkData to a web content screen,
 * an activity detail screen or the asset viewer, and every show and click is logged to
 * StatisticsManger with the position given to setListPostion.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeOnePictureAdapter extends BaseAdapter{

	private Context mContext;
	private List<HomeIndexData> list;
	private int mWidth;
	private int mHight;
	/**
	 * width, height, userId and imageId are overwritten by each strSplit call; userId starts as
	 * the current user's id.
	 */
	private int width;
	private int height;
	private int userId;
	private long imageId;
	private int activityId;
	private String Tag;
	private String creatTime;
	private boolean isActivity = false;
	private int listPostion = 0;
	private StatisticsManger mStatistic;
	private HomeIndexResult homeIndexResult;
	public NewHomeOnePictureAdapter(Context context, HomeIndexResult homeIndexResult,boolean isActivity) {
		this.mContext = context;
		mStatistic = StatisticsManger.getInstall(context);
		this.homeIndexResult = homeIndexResult;
		this.isActivity = isActivity; 
		this.list = homeIndexResult.data;
		WidthHight();
		userId = MWTUserManager.getInstance().getmCurrentUserId();
	}
	
	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	private void WidthHight()
	{
		// Integer division comes first: 1080/11*4 = 98*4 = 392 pixels square on a 1080-pixel
		// display.
		mWidth = SystemUtils.getDisplayWidth(mContext)[0]/11*4 ;
		mHight = mWidth;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final HomeIndexData homeIndexData = list.get(position);
		// A recycled view keeps its ViewHolder; every branch below sets the click listener again,
		// so a reused view never keeps the previous entry's handler.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_one_horizontallistview, null);
			viewHolder.imageViewOne = (ImageView)convertView.findViewById(R.id.imageViewOne);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mStatistic.addStatist("show",  "e|3|"+listPostion+"1|2|"+position, null); 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth,mHight);
		// Runs on every bind; with an empty text2 the fields keep the previous entry's values,
		// which then size the image request and feed the click data.
		strSplit(homeIndexData.text2);
		viewHolder.imageViewOne.setLayoutParams(lp);
		
		// Requests half the parsed size, so width 800 and height 600 load at 400x300.
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData.imageUrl, viewHolder.imageViewOne,width/2,height/2,1);
		// "adv" is tested before "activity", so a link containing both opens the content screen.
		if(homeIndexData.linkData.contains("adv"))
		{
			viewHolder.imageViewOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click",  "e|3"+"|"+listPostion+"1|2|"+position, "j");
					advImageclick(homeIndexData);
				}
			});
		}else if(homeIndexData.linkData.contains("activity")){
			viewHolder.imageViewOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click",  "e|3"+"|"+listPostion+"1|2|"+position, "i");
					activityImageclick(SplitLinkData(homeIndexData.linkData));
				}
			});
		}else
		{
			// Snapshot taken at bind time because the next getView call overwrites these fields
			// before any click.
			final long itemImageId = imageId;
			final int itemWidth = width;
			final int itemHeight = height;
			final int itemUserId = userId;
			viewHolder.imageViewOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click",  "e|3"+"|"+listPostion+"1|2|"+position, "k");
					// onimageClick reads the userId field, so it is set to this entry's id before
					// the call.
					userId = itemUserId;
					onimageClick(itemImageId+"", itemWidth, itemHeight, homeIndexData.imageUrl, homeIndexData);
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		ImageView imageViewOne;
	}
	/**
	 * 解析json
	 * @param strs
	 */
	private void strSplit(String strs){
		// On null, empty or malformed input the fields keep their prior values; missing keys
		// become 0 or the empty string.
		if(TextUtils.isEmpty(strs))
			return;
		if(strs == null && strs.length() == 0)
			return;
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(strs);
			imageId = jobj.optLong("imageId");
			height = jobj.optInt("height");
			width = jobj.optInt("width");
			Tag = jobj.optString("tag");
			creatTime = jobj.optString("creatTime");
			userId = jobj.optInt("userId");
			activityId = jobj.optInt("activityId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据点击图片的类型，加载后续的界面
	 */
	public void onimageClick(String assetId,int width,int height,String url,HomeIndexData data) {
	    Intent intent=new Intent(mContext,MWTAssetActivity.class);
	    // Opens nothing when the parsed size is not positive; the id string built from a long is
	    // never empty, at least "0".
	    if (width <=0 || height <= 0 || assetId.length() <=0)
	    {
	    	
	    }else
        {
	    	intent.putExtra("IMAGEINFO", new CircleCommentContentData(height, width));
	    	intent.putExtra("ARG_ASSETID", assetId);
	    	intent.putExtra("IMAGEURL", url);
	    	intent.putExtra("RESULT", homeIndexResult);
	    	intent.putExtra("searchKey", homeIndexResult.sourceData);
	    	if (userId>0) {
				intent.putExtra("ARG_USER_ID", userId);
			}
	    	if (data.linkData.contains("userImage")) {
	    		intent.putExtra("ARG_PARAM_TYPE", 2);
			}else {
				// 等于1
				intent.putExtra("ARG_PARAM_TYPE", 1);
			}
	    	mContext.startActivity(intent);
        }
	}
	/**
	 * 广告图片的点击事件
	 * @param homeIndexData
	 */
	private void advImageclick(HomeIndexData homeIndexData)
	{
		String url = SplitLinkData(homeIndexData.linkData);
		MWTHomeRotation data = new MWTHomeRotation();
		data.HCoverUrl = homeIndexData.imageUrl;
		data.Url = url;
		data.Caption = homeIndexData.text1;
		data.Subtitle = homeIndexData.text2;
		Intent intent = new Intent();
		intent.setClass(mContext, MWTContentActivity.class);
        intent.putExtra("content", "1244");
        intent.putExtra("contentUrl", data.Url);
        intent.putExtra("imageUrl", data.HCoverUrl);
        intent.putExtra("caption", data.Caption);
        mContext.startActivity(intent);
	}
	private void activityImageclick(String Id)
	{
		Intent intent = new Intent();
		intent.setClass(mContext,Activity_Info.class);
		intent.putExtra(Activity_Info.ACTIVITY_ID, Id);
		mContext.startActivity(intent);
	}
	private String SplitLinkData(String str)
	{
		int postion = str.indexOf(":");
		// Returns the text after the first colon, or the whole string when there is no colon.
		return str.substring(postion+1, str.length());
	}
	public void setListPostion(int postion)
	{
		this.listPostion = postion;
	}
}
