/*
 * Backs a list of users who liked an item, where each row shows an avatar, a nickname and a follow
 * button. Rows come in through notifyList, which either replaces or appends. Tapping the avatar
 * opens NewOtherUserActivity with the user's id. Tapping the button goes through FollClick to
 * either addAttention or cancelAttention, depending on the row's hasFollowed flag. After the
 * pleaseLoad check, each of those calls MyFriendManager; on success it flips the flag on the
 * shared row object, redraws, and broadcasts the user id and new state under CircleFragment.FRUSH.
 */
package com.galnerex.weitu.app.ui.asset;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.listener.OnFollowOnListener;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;

public class AssertLikeMoreAdapter extends BaseAdapter {

	/**
	 * Holds the rows drawn by getView. The async callbacks change hasFollowed on these same
	 * objects in place, so a redraw picks up the change without copying.
	 */
	private ArrayList<ImageDetailLikeData> likeDatas=new ArrayList<ImageDetailLikeData>();
    private OnFollowOnListener onFollowOnListener;
	private Context mContext;
	public static final String FRUSHLIKEMORE="AssertLikeMoreAdapter";
	public AssertLikeMoreAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return likeDatas.size();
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		LikeViewHolder holder = null;
		// The inflated row and its child views are cached in the view tag, so a recycled row skips
		// inflation and the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.more_like_item, null);
			holder = new LikeViewHolder();
			holder.item_likebutton = (TextView) convertView
					.findViewById(R.id.item_likebutton);
			holder.item_likeuserImage = (ImageView) convertView
					.findViewById(R.id.item_likeuserImage);
			holder.item_likeusername = (TextView) convertView
					.findViewById(R.id.item_likeusername);
			holder.iv_userv = (ImageView) convertView
					.findViewById(R.id.iv_userv);
			convertView.setTag(holder);
		} else {
			holder = (LikeViewHolder) convertView.getTag();
		}
		final ImageDetailLikeData imageDetailLikeData = likeDatas
				.get(position);
		holder.item_likeusername.setText(imageDetailLikeData.nickName);
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(
				imageDetailLikeData.avatar, holder.item_likeuserImage, -1, -1,
				0);
		// The listener is set again on every bind, so a recycled row always opens the user it is
		// showing now. An id of -1 builds the intent but never starts the activity.
		holder.item_likeuserImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						NewOtherUserActivity.class);
				if (imageDetailLikeData.id != -1) {
					intent.putExtra("userID",
							String.valueOf(imageDetailLikeData.id));
					mContext.startActivity(intent);
				}
			}
		});
        // Both branches set the text, because a recycled row would otherwise keep the previous
        // user's label.
        if (imageDetailLikeData.hasFollowed) {
			holder.item_likebutton.setText("已关注");
        } else {
			holder.item_likebutton.setText("+ 关注");
		}
		
		// Only the position is captured, and FollClick reads likeDatas at tap time. The action
		// therefore follows the row's current hasFollowed value, not its value at bind time.
		holder.item_likebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FollClick(position);
			}
		});
		return convertView;
	}

	static class LikeViewHolder {
		TextView item_likebutton;
		ImageView item_likeuserImage;
		TextView item_likeusername;
		ImageView iv_userv;
	}

	/**
	 * With isRefresh true the list is replaced; otherwise the new rows are appended. For example,
	 * 20 rows plus a page of 10 gives 30 rows when appending and 10 rows when refreshing.
	 */
	public void notifyList(ArrayList<ImageDetailLikeData> list, boolean isRefresh) {
		if (isRefresh){
			likeDatas.clear();
			likeDatas.addAll(list);
		}else {
			likeDatas.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The current flag picks the action: true unfollows and false follows.
	 */
	private void  FollClick(int position){
	 final ImageDetailLikeData imageDetailLikeData=likeDatas.get(position);
	 if (imageDetailLikeData.hasFollowed) {
		cancelAttention(position, imageDetailLikeData);
       }else {
    	   addAttention(position, imageDetailLikeData);
	  }
	}
	
	private void cancelAttention(final int position, final ImageDetailLikeData imageDetailLikeData) {
		String likeUserID = "" + imageDetailLikeData.id;
		MWTAuthManager.getInstance();
		// When pleaseLoad returns true, the method returns before any request is made and the row
		// stays unchanged.
		boolean checkLoad = TiplandingDialogUtil.pleaseLoad(mContext,
				"请在登录后使用取消关注功能");
		if (checkLoad) {
			return;
		}
			// Only onSuccess changes anything. A failure or cache result leaves the flag and label
			// as they were.
			MyFriendManager.getInstall().getCacelFollow(mContext,imageDetailLikeData, new OnAsyncResultListener<ImageDetailLikeData>() {
				@Override
				public void onFailure(int errno, String reason) {
				}

				@Override
				public void onSuccess(ImageDetailLikeData object) {
					// The flag is set on the same object held in likeDatas, so the redraw
					// shows the new label.
					imageDetailLikeData.hasFollowed=false;
					notifyDataSetChanged();
					String s = "" + imageDetailLikeData.id;
					if (!TextUtils.isEmpty(s)) {
						// Sends the user id and the new followed state, now false, to receivers
						// registered for CircleFragment.FRUSH, so they can update that user's
						// entry.
						Intent circleintent = new Intent();
						circleintent.setAction(CircleFragment.FRUSH);
						int int1 = imageDetailLikeData.id;
						circleintent.putExtra(CircleFragment.CIRCLEUSERID, int1);
						circleintent.putExtra(CircleFragment.CIRCLEFOLLOWED, imageDetailLikeData.hasFollowed);
						mContext.sendBroadcast(circleintent);
					}
				}

				@Override
				public void onCache(int errno, ImageDetailLikeData object) {
					
				}
			});
		}

	/**
	 * Mirrors cancelAttention but follows the user: the same pleaseLoad gate, MyFriendManager's
	 * getFollow request, and a broadcast with the followed state set to true.
	 */
	private void addAttention(final int position, final ImageDetailLikeData imageDetailLikeData) {
		String likeUserID = "" + imageDetailLikeData.id;

		boolean checkLoad = TiplandingDialogUtil.pleaseLoad(mContext,
				"请在登录后使用关注功能");
		if (checkLoad) {
			return;
		}

			MyFriendManager.getInstall().getFollow(mContext,imageDetailLikeData, new OnAsyncResultListener<ImageDetailLikeData>() {
				@Override
				public void onFailure(int errno, String reason) {
				}

				@Override
				public void onSuccess(ImageDetailLikeData object) {
					// The flag is set on the object held in likeDatas, so the redraw shows the
					// followed label.
					imageDetailLikeData.hasFollowed=true;
					notifyDataSetChanged();
					String s = "" + imageDetailLikeData.id;
					if (!TextUtils.isEmpty(s)) {
						Intent circleintent = new Intent();
						circleintent.setAction(CircleFragment.FRUSH);
						int int1 = imageDetailLikeData.id;
						circleintent.putExtra(CircleFragment.CIRCLEUSERID, int1);
						circleintent.putExtra(CircleFragment.CIRCLEFOLLOWED, imageDetailLikeData.hasFollowed);
						mContext.sendBroadcast(circleintent);
					}
				}

				@Override
				public void onCache(int errno, ImageDetailLikeData object) {
					
				}
			});
		}
}
