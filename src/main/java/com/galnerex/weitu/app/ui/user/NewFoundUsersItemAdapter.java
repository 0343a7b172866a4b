/*
 * Adapter for a grid of one user's images: each cell is a square thumbnail sized for three per
 * row. Tapping any cell opens a full-screen viewer over the whole list, starting at the tapped
 * image. The constructor computes the cell size once. getView binds a recycled cell and, on click,
 * builds the viewer data from the same list and user.
 */
package com.galnerex.weitu.app.ui.user;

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

public class NewFoundUsersItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private ArrayList<RcUserImageData> imageUser;
	private int mWidth;
	private int mHight;
	private ImageDetailLikeData userdata;

	public NewFoundUsersItemAdapter(Context mContext, ArrayList<RcUserImageData> imageUser,
			ImageDetailLikeData userdata) {
		this.mContext = mContext;
		this.imageUser = imageUser;
		this.userdata = userdata;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_founduser, null);
			holder.imageViewOne = (ImageView) convertView.findViewById(R.id.imageViewOne);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RcUserImageData data = imageUser.get(position);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(mWidth, mHight);
		// Set on every bind, so new and recycled cells alike get the fixed square size.
		holder.imageViewOne.setLayoutParams(linearParams);
		// The thumbnail loads from url at half the image's stated width and height, while the
		// viewer gets cdnUrl through tocontentDatas.
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(data.url, holder.imageViewOne,
				data.width / 2, data.height / 2, 1);
		holder.imageViewOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageInfoModel model = new ImageInfoModel();
				ArrayList<CircleCommentContentData> datas = new ArrayList<>();
				HashMap<Long, ImageDetailLikeData> users = new HashMap<>();
				model.setDatas(datas);
				model.setUsers(users);
				model.setSourceType(0);
				// Each image becomes one viewer entry credited to userdata, so the users map ends
				// up holding that single user no matter how many images there are.
				for (int i = 0; i < imageUser.size(); i++) {
					RcUserImageData data = imageUser.get(i);
					ArrayList<CircleCommentContentData> picsDatas = tocontentDatas(data, userdata);
					if (!TextUtils.isEmpty("" + userdata.id) && userdata != null) {
						users.put(Long.parseLong("" + userdata.id), userdata);
					}
					datas.addAll(picsDatas);
				}
				Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
				intent.putExtra("DATAINFO", model);
				// The viewer entries follow list order, so the tapped position opens the viewer on
				// the same image.
				intent.putExtra("postion", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView imageViewOne;
	}

	private void WidthHight() {
		int[] result = SystemUtils.getDisplayWidth(mContext);
		// Three cells per row, each less a 4 dp margin. If 4 dp is 12 px on a 1080-pixel-wide
		// screen, 1080 / 3 - 12 = 348 px; the height equals the width.
		mWidth = result[0] / 3 - SystemUtils.dip2px(mContext, 4.0f);
		mHight = mWidth;
	}

	/**
	 * Wraps one image as a single-element list, copying its height, id and cdnUrl plus the owner's
	 * id and nickname; width is not copied.
	 */
	private ArrayList<CircleCommentContentData> tocontentDatas(RcUserImageData data, ImageDetailLikeData userInfo) {
		ArrayList<CircleCommentContentData> datas = new ArrayList<>();
		CircleCommentContentData circledata = new CircleCommentContentData();
		circledata.height = data.height;
		circledata.id = data.id;
		circledata.url = data.cdnUrl;
		circledata.userId = userInfo.id;
		circledata.nickname = userInfo.nickName;
		datas.add(circledata);
		return datas;
	}
}
