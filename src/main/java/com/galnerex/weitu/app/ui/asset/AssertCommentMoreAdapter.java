/*
 * Binds comment records to rows of a list and reuses row views through a holder stored as each
 * view's tag. Each row shows the avatar, then either a plain nickname or a styled "nickname
 * replies to replyNickname" label, then the comment text and an age relative to now. Tapping the
 * avatar opens that commenter's profile. Tapping the row body broadcasts a reply request carrying
 * the row position, unless the commenter is the signed-in user. Data arrives only through
 * notifyList, which either replaces or extends the backing list.
 */
package com.galnerex.weitu.app.ui.asset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TextParser;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class AssertCommentMoreAdapter extends BaseAdapter
{
	/**
	 * Caches a row's child views so a reused row skips the findViewById lookups; getView stores it
	 * as the row's tag.
	 */
	class CommentHolder
	{
		ImageView item_userImage;
		TextView item_comment;
		TextView item_username;
		TextView item_time;
		ImageView iv_userv;
		RelativeLayout rl_t;
	}
	
	private Context mContext;
	/**
	 * Owned by the adapter: notifyList adds the caller's elements into this list rather than
	 * keeping the caller's list.
	 */
	private ArrayList<ImageDetailCommentData> comments=new ArrayList<ImageDetailCommentData>();
	
	public AssertCommentMoreAdapter(Context context)
	{
		mContext=context;
	}	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentHolder view;
		// A fresh row inflates the layout and fills a new holder, while a reused row takes the
		// holder from its tag, so every field below must be set again for the new position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.more_comment_item,null);
			view=new CommentHolder();
			view.item_userImage=(ImageView) convertView.findViewById(R.id.item_userImage);
			view.item_comment=(TextView) convertView.findViewById(R.id.item_comment);
			view.item_username=(TextView) convertView.findViewById(R.id.item_username);
			view.item_time=(TextView) convertView.findViewById(R.id.item_time);
			view.iv_userv = (ImageView)convertView.findViewById(R.id.iv_userv);
			view.rl_t = (RelativeLayout)convertView.findViewById(R.id.rl_t);
			convertView.setTag(view);
		} else {
			view = (CommentHolder) convertView.getTag();
		}
		
		
		final ImageDetailCommentData commentData=(ImageDetailCommentData) getItem(position);
		
		ImageLoaderManager imageLoaderManager=ImageLoaderManager.getImageLoaderManager(mContext);
		imageLoaderManager.setDisplayImage(commentData.avatar, view.item_userImage, -1, -1, 0); //显示用户头像
		// With no reply target the name line is plain text. Otherwise TextParser builds the name,
		// the reply word and the target name in dark blue, all at size 16.
		if (TextUtils.isEmpty(commentData.replyNickname)) {
			view.item_username.setTextSize(16);
			view.item_username.setTextColor(Color.parseColor("#1e1e1e"));
			view.item_username.setText(commentData.nickname);
			view.item_comment.setText(commentData.comment);
		}else{
			TextParser textParser=new TextParser();
			textParser.append(commentData.nickname, 16, Color.parseColor("#1e1e1e"));
			textParser.append("回复", 16, Color.BLACK);
			textParser.append(commentData.replyNickname, 16, Color.parseColor("#003569"));
			textParser.parse(view.item_username);
			view.item_comment.setText(commentData.comment);
		}
		
		// The time field is a millisecond epoch string, and the age label is computed once when
		// the row is bound and is not refreshed later.
		view.item_time.setText(convert2String(Long.parseLong(commentData.time)));
		//点击头像事件
		view.item_userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent=new Intent(mContext, NewOtherUserActivity.class);
				// Rows without a user id ignore the tap, and an id of -1 also skips opening the
				// profile.
				if (TextUtils.isEmpty(commentData.userId)) {
					return;
				}
				int  new_userid=Integer.parseInt(commentData.userId);
				if (new_userid!=-1) {
					mintent.putExtra("userID", String.valueOf(new_userid));
					mContext.startActivity(mintent);
				}
			}
		});
		
		/*
		 * 回复该评论
		 * */
		
		view.rl_t.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(commentData.userId)) {
					if (MWTUserManager.getInstance().getmCurrentUserId() == Integer.parseInt(commentData.userId)) {
						SVProgressHUD.showInViewWithoutIndicator(mContext, "不能回复自己哦", 2.0f);
					} else {
						final Intent intent = new Intent();
						intent.setAction("com.galnerex.weitu.app.ui.asset.ReplyCommentCastMORE");
						// The extra named REPLYUSERID carries the row position, not a user id, so
						// a receiver must look up the comment by that index.
						intent.putExtra("REPLYUSERID", position);
						mContext.sendBroadcast(intent);
					}
				}
			}
		});
		
		
		return convertView;
	}
	

	/**
	 * When isFirst is true the list is cleared before adding, as for a page-one reload; otherwise
	 * the new page is appended. The adapter is notified in both cases.
	 */
	public void notifyList(ArrayList<ImageDetailCommentData> temp,boolean isFirst){
		if (isFirst) {
			comments.clear();
			comments.addAll(temp);
		}else {
			comments.addAll(temp);
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * Sorts elapsed seconds into buckets: under 60 gives the first label, under 3600 gives whole
	 * minutes, under 86400 whole hours, and anything else whole days. For example, 7,250 s elapsed
	 * gives 7250/3600 = 2 hours, because integer division drops the rest. A future timestamp makes
	 * the value negative, so it falls in the first bucket.
	 */
	private String convert2String(long time) {
		long time2 = (System.currentTimeMillis() - time) / 1000;
		if (time2 < 60) {
			return "刚刚";
		}
		else if (time2 >= 60 && time2 < 3600) {
			return time2 / 60 + "分钟前";
		}
		else if (time2 >= 3600 && time2 < 3600 * 24) {
			return time2 / 3600 + "小时前";
		} else {
			return time2 / (3600 * 24) + "天前";
		}
	}

}
