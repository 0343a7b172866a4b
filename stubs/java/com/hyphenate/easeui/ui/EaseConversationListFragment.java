// Stand-in for the EaseUI kit's EaseConversationListFragment: a title bar, a search header slot,
// a connection error slot and the conversation list; views are built in code. The list shows the
// app's prompt conversations and the chat conversations of the local chat store, newest first.
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
	protected EaseTitleBar titleBar;
	protected RelativeLayout rl_serachhead;
	protected FrameLayout errorItemContainer;
	protected EaseConversationList conversationListView;
	/** Prompt rows (souce 2) that the app rebuilds before calling refresh(). */
	protected List<MyEMConversation> myPromptConversationList = new ArrayList<MyEMConversation>();
	protected List<MyEMConversation> conversationList = new ArrayList<MyEMConversation>();
	protected boolean hidden;
	protected boolean isConflict;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new EaseTitleBar(getActivity());
		root.addView(titleBar);
		rl_serachhead = new RelativeLayout(getActivity());
		root.addView(rl_serachhead);
		errorItemContainer = new FrameLayout(getActivity());
		errorItemContainer.setVisibility(View.GONE);
		root.addView(errorItemContainer);
		conversationListView = new EaseConversationList(getActivity());
		root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	/** Hook for subclasses to add to the views; they exist already. */
	protected void initView() {
	}

	protected void setUpView() {
		conversationListView.init(conversationList);
		checkConnection();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkConnection();
	}

	protected void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	/** The chat store is on the device, so it is reachable whenever a network is up. */
	private void checkConnection() {
		if (NetUtils.hasNetwork(getActivity())) {
			onConnectionConnected();
		} else {
			onConnectionDisconnected();
		}
	}

	protected void onConnectionConnected() {
		errorItemContainer.setVisibility(View.GONE);
	}

	protected void onConnectionDisconnected() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	/** Rebuilds the rows from the prompt list and the chat store, on the main thread. */
	public void refresh() {
		final List<MyEMConversation> rows = new ArrayList<MyEMConversation>(myPromptConversationList);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				rows.addAll(loadConversationList());
				Collections.sort(rows, new Comparator<MyEMConversation>() {
					@Override
					public int compare(MyEMConversation c1, MyEMConversation c2) {
						return Long.compare(timeOf(c2), timeOf(c1));
					}
				});
				conversationList.clear();
				conversationList.addAll(rows);
				if (conversationListView != null) {
					conversationListView.refresh();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			update.run();
		} else {
			mHandler.post(update);
		}
	}

	/** Chat conversations (souce 1) that hold at least one message, and the groups' conversations. */
	protected List<MyEMConversation> loadConversationList() {
		List<MyEMConversation> list = new ArrayList<MyEMConversation>();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getLastMessage() != null || conversation.isGroup()) {
				MyEMConversation item = new MyEMConversation();
				item.souce = 1;
				item.emMessage = conversation;
				list.add(item);
			}
		}
		return list;
	}

	private static long timeOf(MyEMConversation c) {
		if (c.souce == 2 && c.getPromptData() != null) {
			return c.getPromptData().createTime;
		}
		return c.emMessage != null && c.emMessage.getLastMessage() != null ? c.emMessage.getLastMessage().getMsgTime() : 0;
	}
}
