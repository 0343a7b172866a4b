// Stand-in for the EaseUI kit's EaseChatRow: base of one message row in a chat; subclasses
// inflate their layout, find their views and fill them from the stored prompt message.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.DbMessageDemo;

public abstract class EaseChatRow extends LinearLayout {

	/** What the chat screen does when a row's avatar is tapped. */
	public interface MessageListItemClickListener {
		void onUserAvatarClick(String username);
	}

	protected Context context;
	protected LayoutInflater inflater;
	protected DbMessageDemo dbMessage;
	protected int position;
	protected BaseAdapter adapter;
	protected ImageView userAvatarView;
	protected MessageListItemClickListener itemClickListener;

	public EaseChatRow(Context context, DbMessageDemo dbMessage, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.dbMessage = dbMessage;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		onInflatView();
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		onFindViewById();
	}

	/** Fills the row; the chat screen calls it when it binds the row. */
	public void setUpView(MessageListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		if (userAvatarView != null && !TextUtils.isEmpty(dbMessage.avater)) {
			Glide.with(context).load(dbMessage.avater).into(userAvatarView);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBubbleClick();
			}
		});
		onSetUpView();
	}

	protected abstract void onInflatView();

	protected abstract void onFindViewById();

	protected abstract void onSetUpView();

	protected abstract void onUpdateView();

	protected abstract void onBubbleClick();
}
