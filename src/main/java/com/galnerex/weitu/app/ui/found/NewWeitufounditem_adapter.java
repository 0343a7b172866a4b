/*
 * A horizontal strip of one user's images, each shown as a square thumbnail sized from the screen
 * width. The constructor works out that size once, and getView then applies it to every tile.
 * Tapping a tile converts every image in the strip into a CircleCommentContentData entry tagged
 * with the user's id and nickname. It then opens ActivityViewPageImageInfo with those entries and
 * the tapped position.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.RcUserImageData;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewWeitufounditem_adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RcUserImageData> imageUser;
	private ImageDetailLikeData userdata;
	/**
	 * The square tile size in pixels, set once by WidthHight in the constructor and read by every
	 * getView call.
	 */
	private int mWidth,mHight;

	public NewWeitufounditem_adapter(Context mContext, ArrayList<RcUserImageData> imageUser,ImageDetailLikeData userdata) {
		this.mContext = mContext;
		this.imageUser = imageUser;
		this.userdata=userdata;
		// Must run before the first getView; until it runs both sizes are 0.
		WidthHight();
	}

	@Override
	public int getCount() {
		return imageUser.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imageViewOne;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_one_horizontallistview,null);
			vh.imageViewOne = (ImageView) convertView.findViewById(R.id.imageViewOne);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final RcUserImageData image=imageUser.get(position);
		 // A fresh LayoutParams is applied on each bind, so recycled tiles always get the shared
		 // square size.
		 RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mWidth, mHight);
		 
		vh.imageViewOne.setLayoutParams(linearParams);
		// Asks the loader for half the image's own size; an 800x600 image is requested at 400x300,
		// rounded down by integer division.
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(image.url, vh.imageViewOne, image.width/2, image.height/2, 1);
		vh.imageViewOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageInfoModel imageInfoModel = new ImageInfoModel();
				ArrayList<CircleCommentContentData> imageInfos = new ArrayList<CircleCommentContentData>();
				HashMap<Long,ImageDetailLikeData> users=new HashMap<Long,ImageDetailLikeData>();
				imageInfoModel.setDatas(imageInfos);
				imageInfoModel.setUsers(users);
				imageInfoModel.setSourceType(0);
				
				// The whole strip is converted, not only the tapped image. Each image adds exactly
				// one entry, so the tapped position indexes the same image in imageInfos.
				for (int i = 0; i < imageUser.size(); i++) {
					RcUserImageData image=imageUser.get(i);
					ArrayList<CircleCommentContentData> contentDatas=tocontentDatas(image,userdata);
					if(!TextUtils.isEmpty(""+userdata.id)&&userdata!=null){
						// Each pass stores the same user under the same key, so the map ends with
						// at most one entry.
						users.put(Long.parseLong(""+userdata.id), userdata);
					}
					imageInfos.addAll(contentDatas);
				}
				Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
				intent.putExtra("DATAINFO", imageInfoModel);
				
				// The viewer reads the start index under the key "postion", spelled as it stands.
				intent.putExtra("postion", position);
                
				mContext.startActivity(intent);
			}
		});
		
		return convertView;

	}
	private void WidthHight() {
		int[] widthHeight = SystemUtils.getDisplayWidth(mContext);
		// Five tiles across a 15-part split: on a 1080 px screen, 1080/15 = 72, times 3 gives 216
		// px, minus 4dp converted to pixels for spacing.
		mWidth = (widthHeight[0] / 15) * 3 - SystemUtils.dip2px(mContext, 4.0f);
		mHight = mWidth;
	}
	//转成列表
	private ArrayList<CircleCommentContentData> tocontentDatas(RcUserImageData item,ImageDetailLikeData userdata) {
		
		// Only height, id and cdnUrl are copied from the image, and width is not; the viewer gets
		// cdnUrl while the thumbnail loads url.
		ArrayList<CircleCommentContentData> datas = new ArrayList<CircleCommentContentData>();
		CircleCommentContentData data = new CircleCommentContentData();
		data.height=item.height;
		data.id=item.id;
		data.url=item.cdnUrl;
		data.userId=userdata.id;
		data.nickname=userdata.nickName;
		datas.add(data);
		return datas;
		
	}

}
