package com.zalmevik.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.user.ChatInputFrament;
import com.galnerex.weitu.app.ui.user.ChitChatLogin;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MessageFileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseDbChatRowText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A conversation with the chat user or group in "userId" ("qj" + user id for a user; "chatType"
 * 2 or 3 for a group): the stored prompts about that user and the chat messages, oldest first,
 * and a box to send a text. A text in {@link ChatInputFrament#CHATMESSAGE} is sent at once, and so
 * is the message "forward_msg_id". A long press forwards a message; a group's title opens its menu.
 */
public class ChatActivity extends BaseActivity {

	public static ChatActivity activityInstance;

	private String mToChatUsername;
	private final List<Object> mRows = new ArrayList<Object>();
	private ChatAdapter mAdapter;
	private ListView mListView;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setContentView(R.layout.screens3_activity_chat);
		mToChatUsername = getIntent().getStringExtra("userId");
		if (mToChatUsername == null) {
			mToChatUsername = "";
		}
		TextView title = (TextView) findViewById(R.id.screens3_chat_title);
		title.setText(mToChatUsername);
		if (getIntent().getIntExtra("chatType", 1) == 1 && !TextUtils.isEmpty(mToChatUsername)) {
			EaseUserUtils.setUserNick(this, mToChatUsername, title);
		}
		mListView = (ListView) findViewById(R.id.screens3_chat_list);
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.screens3_chat_input);
		findViewById(R.id.screens3_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendText(mInput.getText().toString())) {
					mInput.setText("");
				}
			}
		});
		refresh();
		String message = getIntent().getStringExtra(ChatInputFrament.CHATMESSAGE);
		// a screen made again has sent its extras already
		if (!TextUtils.isEmpty(message) && savedInstanceState == null) {
			sendText(message);
		}
		// ForwardMessageActivity reopens the chat with the message to forward
		String forwardId = getIntent().getStringExtra("forward_msg_id");
		EMMessage forward = forwardId == null || savedInstanceState != null ? null : EMClient.getInstance().chatManager().getMessage(forwardId);
		if (forward != null) {
			sendText(forward.getBody().getMessage());
		}
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(mRows.get(position) instanceof EMMessage)) {
					return false;
				}
				startActivity(new Intent(ChatActivity.this, ForwardMessageActivity.class)
						.putExtra("forward_msg_id", ((EMMessage) mRows.get(position)).getMsgId()));
				return true;
			}
		});
		if (getIntent().getIntExtra("chatType", 1) != 1) {
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGroupMenu();
				}
			});
		}
	}

	/** The group's screens: @ a member, its members, removing members, its name. */
	private void showGroupMenu() {
		String[] items = {"@群成员", "群成员", "删除群成员", "修改群名称"};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				if (which == 0) {
					intent = new Intent(ChatActivity.this, PickAtUserActivity.class);
				} else if (which == 1) {
					intent = new Intent(ChatActivity.this, GroupDeleteContactsActivity2.class);
				} else if (which == 2) {
					intent = new Intent(ChatActivity.this, GroupDeletekContactsActivity.class)
							.putExtra("source", GroupDeletekContactsActivity.SourceChat);
				} else {
					intent = new Intent(ChatActivity.this, EditActivity.class).putExtra("title", "群名称")
							.putExtra("data", ((TextView) findViewById(R.id.screens3_chat_title)).getText().toString());
				}
				startActivityForResult(intent.putExtra("groupId", mToChatUsername), which);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 0) {
			mInput.append("@" + data.getStringExtra("username") + " ");
		} else if (requestCode == 3) {
			((TextView) findViewById(R.id.screens3_chat_title)).setText(data.getStringExtra("data"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/** Sends the text as the signed-in user, with his nick, id and avatar; false when not sent. */
	private boolean sendText(String text) {
		if (TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(mToChatUsername)) {
			return false;
		}
		if (TiplandingDialogUtil.pleaseLoad(this, "请登录后使用该功能")) {
			return false;
		}
		if (!EMClient.getInstance().isLoggedInBefore() && MWTAuthManager.getInstance().isAuthenticated()) {
			ChitChatLogin.getInstall(this).Login(null);
		}
		if (!EMClient.getInstance().isLoggedInBefore()) {
			Toast.makeText(this, R.string.screens3_chat_offline, Toast.LENGTH_SHORT).show();
			return false;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, mToChatUsername);
		int chatType = getIntent().getIntExtra("chatType", 1);
		if (chatType != 1) {
			message.setChatType(chatType == 3 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.GroupChat);
		}
		UserInfoData me = MWTUserManager.getInstance().getmCurrentUser();
		if (me != null) {
			message.setAttribute("qjNickName", me.nickName);
			message.setAttribute("qjUserID", String.valueOf(me.id));
			message.setAttribute("qjAvatar", me.avatar == null ? "" : me.avatar);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		refresh();
		return true;
	}

	/** Rebuilds the rows: stored prompts and chat messages by time. */
	private void refresh() {
		mRows.clear();
		List<DbMessageDemo> prompts = MessageFileUtils.findMessageDemo(this, mToChatUsername);
		if (prompts != null) {
			mRows.addAll(prompts);
		}
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mToChatUsername);
		if (conversation != null) {
			mRows.addAll(conversation.getAllMessages());
		}
		Collections.sort(mRows, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				return Long.compare(timeOf(a), timeOf(b));
			}
		});
		mAdapter.notifyDataSetChanged();
		if (!mRows.isEmpty()) {
			mListView.setSelection(mRows.size() - 1);
		}
	}

	private static long timeOf(Object row) {
		return row instanceof EMMessage ? ((EMMessage) row).getMsgTime() : ((DbMessageDemo) row).createTime;
	}

	private class ChatAdapter extends BaseAdapter {

		private final EaseChatRow.MessageListItemClickListener mAvatarClick = new EaseChatRow.MessageListItemClickListener() {
			@Override
			public void onUserAvatarClick(String username) {
				EaseUserUtils.goToNewOtherUserActivity(ChatActivity.this, username);
			}
		};

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mRows.get(position) instanceof EMMessage ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = mRows.get(position);
			if (row instanceof DbMessageDemo) {
				EaseDbChatRowText view = new EaseDbChatRowText(ChatActivity.this, (DbMessageDemo) row, position, this);
				view.setUpView(mAvatarClick);
				return view;
			}
			EMMessage message = (EMMessage) row;
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.screens3_item_chat_message, parent, false);
			TextView nick = (TextView) view.findViewById(R.id.screens3_chat_nick);
			TextView text = (TextView) view.findViewById(R.id.screens3_chat_text);
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			nick.setText(message.getStringAttribute("qjNickName", message.getFrom()));
			text.setText(message.getBody().getMessage());
			int gravity = sent ? android.view.Gravity.END : android.view.Gravity.START;
			nick.setGravity(gravity);
			text.setGravity(gravity);
			return view;
		}
	}
}
