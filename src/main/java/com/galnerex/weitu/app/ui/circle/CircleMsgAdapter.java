package com.galnerex.weitu.app.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.UserInfoData;

import java.util.ArrayList;

/**
 * The friends' news list (FriendCircleFragment): the rows of FriendCircleAdapter, with replies
 * and updates of posts changed on other screens.
 */
public class CircleMsgAdapter extends FriendCircleAdapter {

	private Context mCtx;
	private ArrayList<FriendDynamicData> mDatas;

	public CircleMsgAdapter(Activity activity, Context context, ListView listView) {
		super(context);
		mCtx = context;
	}

	public void setmFriendDynamicdata(ArrayList<FriendDynamicData> datas) {
		mDatas = datas;
		setDynamicData(datas);
	}

	public void appendAssets(ArrayList<FriendDynamicData> datas) {
		if (datas == null) {
			return;
		}
		if (mDatas == null) {
			mDatas = datas;
		}
		appendDynamic(datas);
	}

	public ArrayList<FriendDynamicData> getmCircleListData() {
		return mDatas;
	}

	/**
	 * Puts the current user's reply at the top of the row's comments; replyPosition is the index
	 * of the answered comment in that list.
	 */
	public void updatereplyView(String content, String replyUserId, long activityId, int position, int replyPosition) {
		if (mDatas == null || position < 0 || position >= mDatas.size()) {
			return;
		}
		FriendDynamicData data = mDatas.get(position);
		if (data.target == null || data.target.comment == null) {
			return;
		}
		if (data.target.comment.list == null) {
			data.target.comment.list = new ArrayList<CircleCommentData>();
		}
		CircleCommentData commentData = new CircleCommentData();
		if (replyPosition >= 0 && replyPosition < data.target.comment.list.size()) {
			commentData.replyNickname = data.target.comment.list.get(replyPosition).nickname;
		}
		commentData.comment = content;
		commentData.time = System.currentTimeMillis();
		UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
		if (user != null) {
			commentData.avatar = user.avatar;
			commentData.nickname = TextUtils.isEmpty(user.nickName) ? mCtx.getString(R.string.no_nickName) : user.nickName;
			commentData.userId = user.id;
			commentData.type = user.type;
		}
		data.target.comment.list.add(0, commentData);
		notifyDataSetChanged();
	}

	/** Takes over comments, likes and follow state of a post that changed on its detail screen. */
	public void changeCircleData(CircleListData circle) {
		if (mDatas == null || circle == null) {
			return;
		}
		for (FriendDynamicData data : mDatas) {
			if (data.target != null && data.dataType == 2 && data.target.id == circle.id) {
				data.target.comment = circle.comment;
				data.target.like = circle.like;
				data.target.hasFollowUser = circle.hasFollowUser;
			}
		}
		notifyDataSetChanged();
	}
}
