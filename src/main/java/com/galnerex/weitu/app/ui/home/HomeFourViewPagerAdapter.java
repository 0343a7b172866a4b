/*
 * Supplies a ViewPager with up to count image pages built from a home index result. Every
 * ImageView and its click handler is created once in the constructor, and instantiateItem hands
 * out those same views. Each item's linkData picks its click action: text containing "adv" opens a
 * content page, "activity" opens an activity detail with the text after the colon, and anything
 * else opens the asset viewer. Image metadata is parsed from the item's text2 JSON into shared
 * fields, then copied into per-item finals before the next item overwrites them.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFourViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<HomeIndexData> datas;
	private List<ImageView> imageList;
	private String creatTime;
	private int userId, activityId;
	private long imageId;
	private int height, width;
	private String Tag;
	private int count;
	private HomeIndexResult homeIndexResult;
	private int mHight;

	public HomeFourViewPagerAdapter(Context mContext,HomeIndexResult homeIndexResult,int count) {
		super();
		this.count = count;
		this.mContext = mContext;
		this.homeIndexResult = homeIndexResult;
		this.datas = homeIndexResult.data;
		 setImageList();
	}

	private void setImageList() {
		imageList = new ArrayList<ImageView>();
		// Builds the smaller of datas.size() and count, matching getCount; for example, 7 items
		// with count 4 give 4 pages. datas must be non-null, since its size is read here.
		if (datas.size() >= count) {
			initImageViews(count);
		} else {
			initImageViews(datas.size());
		}
	}

	@Override
	public int getCount() {
		if (datas.size() < count) {
			return datas.size();
		}
		return count;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object that instantiateItem returns is the ImageView itself, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views come from the prebuilt list, so destroyItem only detaches them, and position must
		// stay below getCount.
		container.addView(imageList.get(position));
		return imageList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageList.get(position));
	}

	/**
	 * Overwrites the shared metadata fields. Missing keys give 0 or an empty string through the
	 * opt getters, and a parse error leaves the previous item's values in place.
	 */
	private void strSplit(String jsonstr) {
		if (TextUtils.isEmpty(jsonstr)) {
			return;
		}
		if (jsonstr == null && jsonstr.length() == 0) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			imageId = jsonObject.optLong("id");
			height = jsonObject.optInt("height");
			width = jsonObject.optInt("width");
			Tag = jsonObject.optString("tag");
			creatTime = jsonObject.optString("creatTime");
			userId = jsonObject.optInt("userId");
			activityId = jsonObject.optInt("activityId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void onimageClick(String imageId ,int width,int height,String url,HomeIndexData homeIndexData) {
		Intent intentItem = new Intent(mContext, MWTAssetActivity.class);
		// Nothing opens unless width and height are both positive and the id text is non-empty.
		// The caller below builds the id text from a long, so there it is never empty and only
		// width and height decide.
		if (width>0 && height>0) {
			if (imageId.length()>0) {
				CircleCommentContentData data = null;
				data = new CircleCommentContentData(height, width);
				intentItem.putExtra("IMAGEINFO", data);
				intentItem.putExtra("ARG_ASSETID", imageId);
				intentItem.putExtra("IMAGEURL", url);
				intentItem.putExtra("RESULT", homeIndexResult);
				intentItem.putExtra("searchKey", homeIndexResult.sourceData);

				// userId is the field that the click listener sets just before this call; a value
				// of 0 leaves the extra out.
				if (userId >0) {
					intentItem.putExtra("ARG_USER_ID", userId);
				}
				// Links containing "userImage" open with type 2 and all other links with type 1.
				if (homeIndexData.linkData.contains("userImage")) {
					intentItem.putExtra("ARG_PARAM_TYPE", 2);
				}else {
					intentItem.putExtra("ARG_PARAM_TYPE", 1);
				}
				mContext.startActivity(intentItem);		
			}
		}

	}

	private void initImageViews(int count) {
		for (int i = 0; i < count; i++) {
			final HomeIndexData homeIndexData = datas.get(i);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(homeIndexData.imageUrl, imageView, -1, -1, 1);
			strSplit(homeIndexData.text2);
			// Runs for every item except ads. linkData needs a ':' followed by a number, as in "x:123"
			// giving 123, or the constructor throws. This overrides the id read by strSplit.
			if (!homeIndexData.linkData.contains("adv")) {
				imageId = Long.parseLong(homeIndexData.linkData.split(":")[1]);
			}
			// Snapshots of this iteration's values. The listeners run later, after the loop has
			// overwritten the shared fields with the last item's data.
			final long itemImageId = imageId;
			final int itemWidth = width;
			final int itemHeight = height;
			final int itemUserId = userId;
			// "adv" is tested before "activity", so a link containing both opens as an ad.
			if (homeIndexData.linkData.contains("adv")) {
				imageView.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						if (SystemUtils.isFastDoubleClick()) {
							return;
						}
						advImageclick(homeIndexData);
					}
				});
			} else if (homeIndexData.linkData.contains("activity")) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (SystemUtils.isFastDoubleClick()) {
							return;
						}
						activityImageclick(SplitLinkData(homeIndexData.linkData));
					}
				});
			}else {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (SystemUtils.isFastDoubleClick()) {
							return;
						}
						// Puts this item's user id back into the shared field that onimageClick
						// reads.
						userId = itemUserId;
						onimageClick("" + itemImageId, itemWidth, itemHeight, homeIndexData.imageUrl, homeIndexData);
					}
				});
			}
			imageList.add(imageView);
		}
	}

	private void advImageclick(HomeIndexData homeIndexData) {
		String idString = SplitLinkData(homeIndexData.linkData);
		MWTHomeRotation content = new MWTHomeRotation();
		content.HCoverUrl = homeIndexData.imageUrl;
		content.Url = idString;
		content.Caption = homeIndexData.text1;
		content.Subtitle = homeIndexData.text2;
		Intent it = new Intent();
		it.setClass(mContext, MWTContentActivity.class);
		it.putExtra("content", "1244");
		it.putExtra("contentUrl", content.Url);
		it.putExtra("imageUrl", content.HCoverUrl);
		it.putExtra("caption", content.Caption);
		mContext.startActivity(it);
	}


	private void activityImageclick(String activityLinkData) {
		Intent intent = new Intent();
		intent.setClass(mContext, Activity_Info.class);
		intent.putExtra(Activity_Info.ACTIVITY_ID, activityLinkData);
		mContext.startActivity(intent);
	}

	/**
	 * Returns the text after the first colon; for example, "activity:57" gives "57". With no
	 * colon, indexOf returns -1 and the whole string comes back.
	 */
	private String SplitLinkData(String linkData) {
		return linkData.substring(linkData.indexOf(":")+1, linkData.length());
	}
}
