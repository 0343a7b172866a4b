/*
 * Lays out the entries of a HomeIndexResult as rows of up to five images, one large image followed
 * by four small ones. The constructor sizes the images from the display width and splits the data
 * into five-entry groups. getView binds one group per row through showImmage. Each image's text2
 * JSON is parsed into shared fields, so the values are copied into locals before a click listener
 * captures them. A tap goes by linkData to a web content screen, an activity detail screen or the
 * asset viewer, and every show and click is reported to StatisticsManger with the position given
 * to setListPostion.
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
import com.galnerex.weitu.app.ui.activity.Activity_Image_Info;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFivePictureAdapter extends BaseAdapter{
	final public String TAG = NewHomeFivePictureAdapter.class.getSimpleName();
	private Context mContext;
	private List<HomeIndexData> datas;
	private List<HomeIndexData> list;
	private List<List<HomeIndexData>> allList;
	private int mbigWidth;
	private int mbigHight;
	private int msmallWidth;
	private int msmallHight;
	private int width;
	private int height;
	/**
	 * imageId, width, height and userId hold the last values parsed by strSplit and are
	 * overwritten for every image bound; userId starts as the current user's id.
	 */
	private long imageId;
	private String Tag;
	private String creatTime;
	private int userId;
	private int activityId;
	private int count ;
	private StatisticsManger mStatistic;
	private boolean isActivity = false;
	/**
	 * Outer list position mixed into every statistics string; it stays 0 until setListPostion is
	 * called.
	 */
	private int listPostion = 0;
	HomeIndexResult homeIndexResult;
    public NewHomeFivePictureAdapter(Context context,HomeIndexResult homeIndexResult,boolean isActivity) {
    	this.homeIndexResult = homeIndexResult;
		mContext = context;
		this.isActivity = isActivity;
		datas = homeIndexResult.data;
		// Row count is the entry count divided by five, rounded up: 12 entries give 2 full rows
		// plus 1 partial row, so 3.
		count = datas.size()/5;
		if ((datas.size()) % 5 != 0) {
			count++;
		}
		userId = MWTUserManager.getInstance().getmCurrentUserId();
		mStatistic = StatisticsManger.getInstall(context);
		BigWidthHight();
		SmallWidthHight();
		initdata();
	}
    private void BigWidthHight()
    {
		// Integer division happens before the multiply: on a 1080-pixel display the big image is
		// 1080/5*2 = 432 pixels square.
		mbigWidth = SystemUtils.getDisplayWidth(mContext)[0]/5*2 ;
		mbigHight = mbigWidth;
    }
    private void SmallWidthHight()
    {
    	// A fifth of the display width less 2 pixels, so 1080/5-2 = 214 pixels square on a
    	// 1080-pixel display.
    	msmallWidth = SystemUtils.getDisplayWidth(mContext)[0]/5*1 - 2 ;
    	msmallHight = msmallWidth;
    	
    }
	public int getCount() {
		return count;
	}

	/**
	 * Returns null rather than an entry; getView looks rows up by position in allList instead.
	 */
	public Object getItem(int position) {
		return null;
	}
	private void initdata() {
		list = new ArrayList<HomeIndexData>();
		allList = new ArrayList<List<HomeIndexData>>();
		// Same rounding as count. The inner loop takes indices i*5 through i*5+4 and skips any
		// past the end, so 12 entries become groups 0..4, 5..9 and 10..11, the last holding 2.
		int type = datas.size()%5==0?datas.size()/5 : (datas.size()/5)+1;
		for(int i = 0 ; i < type ; i++){
			List<HomeIndexData> list = new ArrayList<HomeIndexData>();
			for(int j = i*5 ; j<= (i+1)*5-1 ;j++){
				if(j<=datas.size()-1)
				list.add(datas.get(j));
			}
			allList.add(list);
		}
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		viewHolder = new ViewHolder();
		// A new row view is inflated on every call and convertView is not reused, so each row's
		// visibility and listeners start from the layout's defaults.
		convertView = View.inflate(mContext, R.layout.item_five_horizontallistview, null);
		viewHolder.imageViewbig = (ImageView)convertView.findViewById(R.id.imageViewbig);
		viewHolder.imageViewsmall1 = (ImageView)convertView.findViewById(R.id.imageViewsmall1);
		viewHolder.imageViewsmall2 = (ImageView)convertView.findViewById(R.id.imageViewsmall2);
		viewHolder.imageViewsmall3 = (ImageView)convertView.findViewById(R.id.imageViewsmall3);
		viewHolder.imageViewsmall4 = (ImageView)convertView.findViewById(R.id.imageViewsmall4);
		viewHolder.r1 = (RelativeLayout)convertView.findViewById(R.id.r1);
		viewHolder.r2 = (RelativeLayout)convertView.findViewById(R.id.r2);
		viewHolder.r3 = (RelativeLayout)convertView.findViewById(R.id.r3);
		viewHolder.r4 = (RelativeLayout)convertView.findViewById(R.id.r4);
		viewHolder.r5 = (RelativeLayout)convertView.findViewById(R.id.r5);
		convertView.setTag(viewHolder);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(msmallWidth,
				msmallHight);

		viewHolder.imageViewsmall1.setLayoutParams(lp3);
		viewHolder.imageViewsmall2.setLayoutParams(lp3);
		viewHolder.imageViewsmall3.setLayoutParams(lp3);
		viewHolder.imageViewsmall4.setLayoutParams(lp3);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mbigWidth,
				mbigHight);
		viewHolder.imageViewbig.setLayoutParams(lp2);
		
		// Entry 0 of the group goes to the big image and entries 1 to 4 to small1 through small4;
		// initdata never builds a group larger than five, so the null branch is not reached.
		List<HomeIndexData> mDatas = allList.get(position);
		for(int i = 0; i < mDatas.size();i++){
			showImmage(i == 0? viewHolder.imageViewbig :
					i == 1 ? viewHolder.imageViewsmall1 :
						i == 2? viewHolder.imageViewsmall2 :
							i == 3? viewHolder.imageViewsmall3 :
								i == 4 ? viewHolder.imageViewsmall4 : null, mDatas, i, position);
		
		}
		// Hides any slot that has no entry. For a 2-entry row, small2 to small4 are hidden.
		if(mDatas.size() < 1){
			viewHolder.imageViewbig.setVisibility(View.GONE);
		}
		if(mDatas.size() < 2){
			viewHolder.imageViewsmall1.setVisibility(View.GONE);
		}
		if(mDatas.size() < 3){
			viewHolder.imageViewsmall2.setVisibility(View.GONE);
		}
		if(mDatas.size() < 4){
			viewHolder.imageViewsmall3.setVisibility(View.GONE);
		}
		if(mDatas.size() < 5){
			viewHolder.imageViewsmall4.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder{
		ImageView imageViewbig;
		ImageView imageViewsmall1;
		ImageView imageViewsmall2;
		ImageView imageViewsmall3;
		ImageView imageViewsmall4;
		RelativeLayout r1;
		RelativeLayout r2;
		RelativeLayout r3;
		RelativeLayout r4;
		RelativeLayout r5;
	}
	
	private void showImmage(ImageView imageView, List<HomeIndexData> data, int i,final int postion)
	{
		final HomeIndexData homeIndexData = data.get(i);
		// Must run before the snapshot below because it refreshes the shared fields from this
		// entry; when text2 is empty it returns early and the fields keep the previously bound
		// entry's values.
		strSplit(homeIndexData.text2);
		// The listener captures copies because binding the next image overwrites the shared
		// fields, and reading them at click time would give another entry's data.
		final long itemImageId = imageId;
		final int itemWidth = width;
		final int itemHeight = height;
		final int itemUserId = userId;
		if(i == 0)
		{
			// The loader is asked for half the parsed size for the big image and a quarter for
			// small ones; width 800 and height 600 load at 400x300 or 200x150.
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData.imageUrl, imageView, width/2, height/2,1);
		}else if(i == 1 || i == 2 || i == 3 || i == 4)
		{
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData.imageUrl, imageView, width/4, height/4,1);
		}
		// Logged once for each image bound, every time getView builds the row.
		mStatistic.addStatist("show",  "e|3|"+listPostion+"1|2|"+postion, null); 
		// These are case-sensitive substring checks in this order, so a linkData containing both
		// "adv" and "activity" is handled as an ad.
		if(homeIndexData.linkData.contains("adv"))
		{
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Drops a tap that follows another too closely, as judged by
					// SystemUtils.isFastDoubleClick.
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click",  "e|3"+"|"+listPostion+"1|2|"+postion, "j"); 
					advImageclick(homeIndexData);
				}
			});
		}else if(homeIndexData.linkData.contains("activity")){
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click", "e|3"+"|"+listPostion+"1|2|"+postion, "i");
					activityImageclick(SplitLinkData(homeIndexData.linkData));
				}
			});
		}
		else
		{
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (SystemUtils.isFastDoubleClick()) {
						return;
					}
					mStatistic.addStatist("click", "e|3"+"|"+listPostion+"1|2|"+postion, "k");
					// onimageClick reads the userId field, so it is set to this entry's parsed id
					// before the call.
					userId = itemUserId;
					onimageClick(itemImageId+"", itemWidth, itemHeight, homeIndexData.imageUrl, homeIndexData);
				}
			});
		}
		
	}
	/**
	 * 解析json
	 * @param strs
	 */
	private void strSplit(String strs){
		// A null or empty string returns here and malformed JSON is caught, leaving all fields as
		// they were; absent keys read as 0 or the empty string through optLong, optInt and
		// optString.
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
	    // Nothing is opened when the parsed width or height is zero or negative, which includes a
	    // text2 without those keys; assetId comes from a long, so it is never empty, and an absent
	    // imageId arrives as "0".
	    if (width <=0 || height <= 0 || assetId.length() <=0)
	    {
	    	
	    }else
        {
	    	intent.putExtra("IMAGEINFO", new CircleCommentContentData(height, width));
	    	intent.putExtra("ARG_ASSETID", assetId);
	    	intent.putExtra("IMAGEURL", url);
	    	intent.putExtra("RESULT", homeIndexResult);
	    	intent.putExtra("searchKey", homeIndexResult.sourceData);
	    	// userId starts as the current user but may be replaced by the "userId" parsed for the
	    	// tapped item.
	    	if (userId>0) {
				intent.putExtra("ARG_USER_ID", userId);
				
			}
	    	// Type 2 for links mentioning "userImage", otherwise 1.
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
		// The URL is everything after the first colon of linkData.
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
		// With no colon indexOf gives -1 and the whole string is returned; "activity:42" yields
		// "42".
		int postion = str.indexOf(":");
		return str.substring(postion+1, str.length());
	}
	private void activityImageclick(HomeIndexData homeIndexData)
	{
		Intent intent = new Intent();
		intent.setClass(mContext,Activity_Image_Info.class);
		mContext.startActivity(intent);
	}
	/**
	 * Call before rows are bound so their "show" events carry the right outer position.
	 */
	public void setListPostion(int postion)
	{
		this.listPostion = postion;
	}
	
}
