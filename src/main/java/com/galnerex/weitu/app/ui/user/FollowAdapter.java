/*
 * Binds a list of followed or following users to rows with an avatar, a name, a group header and a
 * follow button, and builds the section index that a side letter bar uses to jump through the
 * list. getView fills each row and tags the button with its row position. The shared click
 * listener reads that position back and calls either addAttention or cancelAttention. Each of
 * those sends a request through MyFriendManager and, on success, updates the shared model list,
 * redraws the rows, notifies the OnFollowOnListener and broadcasts a CircleFragment.FRUSH intent
 * so that other screens can refresh.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.listener.OnFollowOnListener;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.community.square.XCRoundImageView;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class FollowAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Set by the owner through setmFollowModels and then changed in place by the follow callbacks,
	 * so the owner and this adapter share one list.
	 */
	private List<FollowModel> mFollowModels;
	/**
	 * Filled only by getSections: maps a section index to the first row position of that section.
	 */
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	private List<String> list;
	private OnFollowOnListener onFollowOnListener;
	/**
	 * True for the list of users being followed, where the button only unfollows; false for the
	 * fan list, where the button toggles.
	 */
	private boolean mIsFollowing;

	public FollowAdapter(Context mContext, boolean isFollowing) {
		this.mContext = mContext;
		this.mIsFollowing = isFollowing;
	}

	public int getCount() {
		return mFollowModels == null ? 0 : mFollowModels.size();
	}

	public FollowModel getItem(int position) {
		return mFollowModels == null ? null : mFollowModels.get(position);

	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_follow,
					null);

			holder = new ViewHolder();
			holder.tx_img = (XCRoundImageView) convertView
					.findViewById(R.id.follow_ItemImage);
			holder.followState = (TextView) convertView
					.findViewById(R.id.follow_state);
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.followName);
			holder.tvHeader = (TextView) convertView
					.findViewById(R.id.follow_header);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getItem, this does not check for null, but getView is only reached while getCount
		// is above zero.
		final FollowModel model = mFollowModels.get(position);
		final String nickName = model.nickName;
		if (!TextUtils.isEmpty(nickName)) {
			holder.tx_name.setText(nickName);
		} else {
			// A single space keeps the name view's height when the nickname is missing.
			holder.tx_name.setText(" ");
		}

		String userUrl = model.userUrl;

		if (!TextUtils.isEmpty(userUrl) && userUrl.length() > 0) {
			String small = ImageLoaderManager
					.getImageLoaderManager(mContext).smallImageSrc(userUrl, 200,
							200);
			ImageLoaderManager
					.getImageLoaderManager(mContext).setloadImage(small, holder.tx_img, 200,
							200, 0);
		} else {
			holder.tx_img.setImageResource(R.drawable.icon_default_avatar);
		}
		
		// A recycled row gets a new listener each bind, so a tap always opens the profile of the
		// user currently shown.
		holder.tx_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,NewOtherUserActivity.class);
				intent.putExtra("userID",model.userId+"");
				mContext.startActivity(intent);
			}
		});

		String currentHeader = model.headerName;

		// The header shows only on the first row of a group, so a run of equal headerName values
		// shows it once; position 0 skips the comparison, which avoids getItem(-1).
		if ((position != 0) && (currentHeader == null
				|| currentHeader.equals(getItem(position - 1).headerName))) { // 当前cell不是第一行且组名称为空或等于上一个cell的组名称，隐藏
			holder.tvHeader.setVisibility(View.GONE);

		} else if ("".equals(currentHeader)) { // 这时候需要隐藏组名称
			holder.tvHeader.setVisibility(View.GONE);
		} else {
			holder.tvHeader.setVisibility(View.VISIBLE);
			holder.tvHeader.setText(currentHeader);
			// 显示组名称
		}

		// Both lists label mutual follows "好友". Other rows read "取消关注" on the following list and
		// "+ 关注" on the fan list.
		if (mIsFollowing) {
			if (model.meFollowed) {
				holder.followState.setText("好友");
			} else {
				holder.followState.setText("取消关注");
			}
		} else {
			if (model.meFollowed) {
				holder.followState.setText("好友");
			} else {
				holder.followState.setText("+ 关注");
			}
		}

		// The row position is stored as the button's view id so that the single shared listener
		// myOncliclk can find the model; it is reset on every bind because views are recycled.
		holder.followState.setId(position);
		holder.followState.setOnClickListener(myOncliclk);
		return convertView;
	}

	/**
	 * Rebuilds both maps on each call. Section 0 is the search header string, and position 0 is
	 * never visited; because SparseIntArray.get returns 0 for a missing key, it falls in section
	 * 0. For example, headers B, B, C at positions 1 to 3 give sections [search, B, C],
	 * positionOfSection {1:1, 2:3} and sectionOfPosition {1:1, 2:1, 3:2}.
	 */
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		list.add(mContext.getString(R.string.search_header));
		for (int i = 1; i < count; i++) {

			String letter = getItem(i).headerName;

			int section = list.size() - 1;
			// A new section opens whenever the header differs from the last section name. Once a
			// null header has been added, this null check stops any later section from opening.
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Valid only after getSections has run; before that, the maps are null.
	 */
	public int getPositionForSection(int section) {
		return positionOfSection.get(section);
	}

	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	class ViewHolder {
		XCRoundImageView tx_img;
		TextView followState;
		TextView tx_name;
		TextView tvHeader;
 
	}

	public void setmFollowModels(List<FollowModel> mFollowModels) {
		this.mFollowModels = mFollowModels;
		notifyDataSetChanged();
	}

	public List<FollowModel> getmFollowModels() {
		return mFollowModels;
	}

	public void setOnFollowOnListener(OnFollowOnListener onFollowOnListener) {
		this.onFollowOnListener = onFollowOnListener;
	}

	/**
	 * Copies the row's user into the request payload that the follow and unfollow calls expect.
	 */
	private ImageDetailLikeData getUserInfo(FollowModel model) {
		int userId = Integer.parseInt(model.userId + "");
		ImageDetailLikeData data = new ImageDetailLikeData();
		data.id = userId;
		data.nickName = model.nickName;
		data.avatar = model.userUrl;
		data.hasFollowed = model.meFollowed;
		return data;
	}

	private void cancelAttention(final int postion, final FollowModel model,
			final TextView followState) {
		final String followId = model.userId + "";
		MWTAuthManager.getInstance();
		// When pleaseLoad returns true, no request is sent.
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请在登录后使用取消关注功能")) {
			return;
		}

		MyFriendManager.getInstall().getCacelFollow(mContext, getUserInfo(model),
				new OnAsyncResultListener<ImageDetailLikeData>() {

					@Override
					public void onSuccess(ImageDetailLikeData content) {
						// The following list drops the row entirely, while the fan list keeps the
						// row and flips it back to "+ 关注".
						if (mIsFollowing) {
							mFollowModels.remove(model);
						} else {
							model.meFollowed = false;
							mFollowModels.set(postion, model);
							followState.setText("+ 关注");
						}

						notifyDataSetChanged();

						if (onFollowOnListener != null) {
							onFollowOnListener.cancelFollowing(
									mIsFollowing, model);
						}

						// The broadcast carries the new follow state (false) and the user id so
						// that circle screens can update that user.
						Intent intent = new Intent();
						intent.setAction(CircleFragment.FRUSH);
						intent.putExtra(CircleFragment.CIRCLEFOLLOWED, false);
						if (!TextUtils.isEmpty(followId)
								&& followId.length() > 0) {
							intent.putExtra(CircleFragment.CIRCLEUSERID,
									Integer.parseInt(followId));
						}
						mContext.sendBroadcast(intent);
					}

					@Override
					public void onFailure(int errorCode, String message) {
						SVProgressHUD.showInViewWithoutIndicator(mContext,
								"取消关注失败", 2.0f);
					}

					// Cached results are ignored; only the network result changes the list.
					@Override
					public void onCache(int errorCode,
							ImageDetailLikeData content) {
					}
				});
	}

	private void addAttention(final int postion, final FollowModel model,
			final TextView followState) {
		final String userid = model.userId + "";
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请在登录后使用关注功能"))
			return;

		MyFriendManager.getInstall().getFollow(mContext, getUserInfo(model),new OnAsyncResultListener<ImageDetailLikeData>() {

					@Override
					public void onSuccess(ImageDetailLikeData content) {
						// The button text is set at once, and notifyDataSetChanged then redraws
						// every row from the updated model.
						followState.setText("好友");
						model.meFollowed = true;
						mFollowModels.set(postion, model);
						notifyDataSetChanged();

						if (onFollowOnListener != null) {
							onFollowOnListener.following(model);
						}

						Intent intent = new Intent();
						intent.setAction(CircleFragment.FRUSH);
						intent.putExtra(CircleFragment.CIRCLEFOLLOWED, true);
						if (!TextUtils.isEmpty(userid)
								&& userid.length() > 0) {
							intent.putExtra(CircleFragment.CIRCLEUSERID,
									Integer.parseInt(userid));
						}
						mContext.sendBroadcast(intent);
					}

					@Override
					public void onFailure(int errorCode, String message) {
						SVProgressHUD.showInViewWithoutIndicator(mContext,
								"关注失败", 2.0f);
					}

					@Override
					public void onCache(int errorCode,
							ImageDetailLikeData content) {
					}
				});
	}

	public View.OnClickListener myOncliclk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on the position that getView stored as the button's id.
			int postion = v.getId();
			TextView followState = (TextView) v;

			FollowModel model = getItem(postion);
			if (mIsFollowing) {
				cancelAttention(postion, model, followState);
			} else {
				// On the fan list, a tap follows a user who is not yet followed and unfollows a
				// mutual follow.
				if (!model.meFollowed) {
					addAttention(postion, model, followState);
				} else {
					cancelAttention(postion, model, followState);
				}
			}
		}
	};

}
