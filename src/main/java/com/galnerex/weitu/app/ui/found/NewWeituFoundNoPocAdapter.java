/*
 * A list adapter for user cards that shows each user's avatar, nickname, fan count and a follow
 * toggle, plus a delete action. setData fills the shared datas list, and getView binds one row
 * from that list. While binding, getView records "show" and "click" statistics and sets up
 * listeners. Those listeners open the user's page, remove the row, or follow and unfollow the user
 * through MyFriendManager. A follow or unfollow only goes ahead after a login check and a username
 * check. The delete action and a successful follow both remove rows from datas in place, then call
 * notifyDataSetChanged so the list redraws.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class NewWeituFoundNoPocAdapter extends BaseAdapter {

	/**
	 * Backing list and the only source for getCount; setData, the delete click and a successful
	 * follow all change it directly.
	 */
	private ArrayList<RcUserDataList> datas = new ArrayList<RcUserDataList>();
	private Context mContext;
	/**
	 * Static, so each new adapter replaces the instance that every adapter's row listeners use
	 * when they log statistics.
	 */
	public static StatisticsManger mStatisticsManger;

	public NewWeituFoundNoPocAdapter(Context mContext) {
		this.mContext = mContext;
		mStatisticsManger = StatisticsManger.getInstall(mContext);
	}

	@Override
	public int getCount() {
		if (datas != null) {
			return datas.size();
		}
		return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Logged on every getView call, so rows that scroll back into view or are rebound are
		// logged again; position 0 gives the key "y|2|1".
		mStatisticsManger.addStatist("show", "y|2|" + (position + 1), null);
		ViewHolder vh;
		// Rows are recycled: a new view is inflated only when none is offered, and its child views
		// are cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.weitufoundnopicitem, null);
			vh.found_fans=(TextView)convertView.findViewById(R.id.found_fans);
			vh.found_iv_avatar=(ImageView)convertView.findViewById(R.id.found_iv_avatar);
			vh.found_username=(TextView)convertView.findViewById(R.id.found_username);
			vh.icon_userv=(ImageView)convertView.findViewById(R.id.iv_userv);
			vh.tv_addfans=(TextView)convertView.findViewById(R.id.tv_addfans);
			vh.tv_del=(TextView)convertView.findViewById(R.id.tv_del);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final RcUserDataList d = datas.get(position);
		// Rows with no userShow are blanked and skip the binding and listener setup below.
		if (d.userShow == null) {
			vh.found_username.setText("");
			vh.found_fans.setText("");
			vh.found_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
			vh.icon_userv.setVisibility(View.GONE);
			vh.tv_addfans.setText("");
			// Listeners are cleared because a recycled view may still hold click handlers bound to
			// a different user's row.
			vh.found_iv_avatar.setOnClickListener(null);
			vh.tv_del.setOnClickListener(null);
			vh.tv_addfans.setOnClickListener(null);
			return convertView;
		}
		final ImageDetailLikeData userdata = d.userShow;
		// Both branches set the visibility, because a recycled view may still show the marker from
		// its previous row; only type 101 shows it.
		if (userdata.type == 101) {
			vh.icon_userv.setVisibility(View.VISIBLE);
		} else {
			vh.icon_userv.setVisibility(View.GONE);
		}
		
		vh.found_username.setText(userdata.nickName);
		// The fan count is shown only when amount is present; otherwise the text is blanked so no
		// stale count remains.
		if (userdata.amount != null) {
			vh.found_fans.setText("粉丝 " + userdata.amount.fans);
		} else {
			vh.found_fans.setText("");
		}
		// A null or empty avatar falls back to the default drawable instead of calling the image
		// loader.
		if (!TextUtils.isEmpty(userdata.avatar)) {
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(userdata.avatar, vh.found_iv_avatar,-1, -1, 0);
		} else {
			vh.found_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
		}
		
		vh.found_iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last segment tells the two click targets apart, "|1" for the avatar and "|2"
				// for follow; tapping the avatar at position 2 logs "y|2|1|3|1".
				mStatisticsManger.addStatist("click", "y|2|1|" + (position + 1) + "|1", null);
				Intent i = new Intent(mContext, NewOtherUserActivity.class);
				i.putExtra("userID", String.valueOf(userdata.id));
				mContext.startActivity(i);
			}
		});
		// The button label follows hasFollowed, which the follow callbacks below change.
		if (userdata.hasFollowed) {
			vh.tv_addfans.setText("已关注");
		} else {
			vh.tv_addfans.setText("关注");
		}
		
		vh.tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the row by the position captured when it was bound, then redraws so the
				// positions shift up.
				datas.remove(position);
				notifyDataSetChanged();
			}
		});
		
		vh.tv_addfans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStatisticsManger.addStatist("click", "y|2|1|" + (position + 1) + "|2", null);
				
				// The login check comes before the username check; each shows its own dialog and
				// stops before any network call.
				if (!MWTUserManager.getInstance().isLoaded()) {
					TiplandingDialogUtil
							.loadMessage(
									mContext,
									mContext.getResources().getString(
											R.string.loaded_is_add));
					return;
				}
				if (!MWTUserManager.getInstance().isUserName()) {
					TiplandingDialogUtil.CheckUserName(mContext);
					return;
				}
				// The current hasFollowed value picks between the follow and unfollow requests. A
				// successful follow removes the row by object reference d rather than by position,
				// while a successful unfollow keeps the row and only redraws its label.
				if (!userdata.hasFollowed) {
					MyFriendManager.getInstall().getFollow(mContext, userdata, new OnAsyncResultListener<ImageDetailLikeData>() {

						@Override
						public void onSuccess(ImageDetailLikeData data) {
							userdata.hasFollowed = true;
							datas.remove(d);
							notifyDataSetChanged();
							Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int code, String message) {
							// On failure hasFollowed stays as it was, so the label does not
							// change.
							SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);

						}

						@Override
						public void onCache(int type, ImageDetailLikeData data) {

						}

					});

				} else {
					MyFriendManager.getInstall().getCacelFollow(mContext, userdata, new OnAsyncResultListener<ImageDetailLikeData>() {

						@Override
						public void onSuccess(ImageDetailLikeData data) {
							userdata.hasFollowed = false;
							notifyDataSetChanged();
						}

						@Override
						public void onFailure(int code, String message) {
							SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);
						}

						@Override
						public void onCache(int type, ImageDetailLikeData data) {

						}

					});

				}
			}
		});
		
		return convertView;

	}

	class ViewHolder {
		TextView found_fans;
		ImageView found_iv_avatar;
		TextView found_username;
		ImageView icon_userv;
		TextView tv_addfans,tv_del;

	}

	/**
	 * When isClear is true the list is replaced, and when it is false the results are appended, as
	 * for paging. A null result or a null list throws before notifyDataSetChanged is called.
	 */
	public void setData(boolean isClear, RcUserResult data) {
		if (isClear) {
			datas.clear();
			datas.addAll(data.data.list);
		} else {
			datas.addAll(data.data.list);
		}
		notifyDataSetChanged();
	}

}
