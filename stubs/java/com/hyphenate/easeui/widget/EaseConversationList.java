// Stand-in for the EaseUI kit's EaseConversationList: the list of conversations, both stored
// prompt conversations (souce 2) and chat conversations (souce 1); rows are built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.DbMessageConversation;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.MyEMConversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseConversationList extends ListView {

	/** Lets the app give a row's second line for a chat's last message; null keeps the message text. */
	public interface EaseConversationListHelper {
		String onSetItemSecondaryText(EMMessage lastMessage);
	}

	private List<MyEMConversation> mConversations = new ArrayList<MyEMConversation>();
	private final RowAdapter mAdapter = new RowAdapter();
	private EaseConversationListHelper mHelper;

	public EaseConversationList(Context context) {
		this(context, null);
	}

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	public void init(List<MyEMConversation> conversations) {
		mConversations = conversations;
		mAdapter.notifyDataSetChanged();
	}

	public MyEMConversation getItem(int position) {
		return mConversations.get(position);
	}

	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	public void setConversationListHelper(EaseConversationListHelper helper) {
		mHelper = helper;
	}

	private static class RowViews {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView message;
		TextView unread;
	}

	private class RowAdapter extends BaseAdapter {
		private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public MyEMConversation getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViews views;
			if (convertView == null) {
				views = new RowViews();
				convertView = createRow(parent.getContext(), views);
				convertView.setTag(views);
			} else {
				views = (RowViews) convertView.getTag();
			}
			MyEMConversation item = getItem(position);
			String name = null;
			String avatar = null;
			String message = null;
			long time = 0;
			int unread = 0;
			if (item.souce == 2 && item.getPromptData() != null) {
				DbMessageDemo prompt = item.getPromptData();
				DbMessageConversation stored = item.dbMessageConversation;
				name = prompt.name;
				avatar = prompt.avater;
				message = prompt.message;
				time = prompt.createTime;
				unread = stored != null && stored.getStatus() == 0 ? stored.getCount() : 0;
			} else if (item.emMessage != null) {
				EMConversation conversation = item.emMessage;
				EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
				EaseUser user = provider != null ? provider.getUser(conversation.getUserName()) : null;
				name = user != null ? user.getNick() : conversation.getUserName();
				avatar = user != null ? user.getAvatar() : null;
				EMMessage last = conversation.getLastMessage();
				if (last != null) {
					message = mHelper != null ? mHelper.onSetItemSecondaryText(last) : null;
					if (message == null) {
						message = last.getBody().getMessage();
					}
					time = last.getMsgTime();
				}
			}
			views.name.setText(name);
			views.message.setText(message);
			views.time.setText(time > 0 ? mFormat.format(new Date(time)) : "");
			views.unread.setText(String.valueOf(unread));
			views.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			views.avatar.setImageDrawable(null);
			if (!TextUtils.isEmpty(avatar)) {
				Glide.with(getContext()).load(avatar).into(views.avatar);
			}
			return convertView;
		}

		private View createRow(Context context, RowViews views) {
			int dp = (int) context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
			views.avatar = new ImageView(context);
			views.avatar.setBackgroundColor(Color.LTGRAY);
			views.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(views.avatar, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(10 * dp, 0, 0, 0);
			LinearLayout top = new LinearLayout(context);
			views.name = text(context, 16, Color.BLACK);
			top.addView(views.name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			views.time = text(context, 12, Color.GRAY);
			top.addView(views.time);
			texts.addView(top);
			LinearLayout bottom = new LinearLayout(context);
			views.message = text(context, 14, Color.DKGRAY);
			bottom.addView(views.message, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			views.unread = text(context, 12, Color.WHITE);
			views.unread.setBackgroundColor(Color.RED);
			views.unread.setPadding(5 * dp, 0, 5 * dp, 0);
			bottom.addView(views.unread);
			texts.addView(bottom);
			row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			return row;
		}

		private TextView text(Context context, int sp, int color) {
			TextView view = new TextView(context);
			view.setTextSize(sp);
			view.setTextColor(color);
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);
			return view;
		}
	}
}
