package com.zalmevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.user.ChatInputFrament;
import com.galnerex.weitu.app.ui.user.ContactsActivity;
import com.galnerex.weitu.app.ui.user.SignInTest;
import com.galnerex.weitu.app.ui.user.UserPagesTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** A message typed in the chat with another user is stored in that conversation and listed, and the
 * Messages tab's search bar finds users; a chat user whose profile was loaded is a contact, and the
 * contact opens the chat with him; mutual follows are listed once each under 好友. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActivityTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	/** Opens the chat with the user, as his page does, and types a message. */
	static Activity chat(String userId, String message) throws Exception {
		Intent intent = new Intent().putExtra("userId", userId).putExtra("isAppStart", 1);
		Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		StartHarness.settle(500);
		((EditText) chat.findViewById(R.id.screens3_chat_input)).setText(message);
		chat.findViewById(R.id.screens3_chat_send).performClick();
		StartHarness.settle(300);
		return chat;
	}

	static void saveProfile(String userId, String nick) {
		// as LoadQJUserInfo stores a chat user's profile
		EaseUser user = new EaseUser(userId);
		user.setNick(nick);
		EaseUI.getInstance().getChatUserProfileProvider().saveUpdate(user);
	}

	@Test
	public void aTypedMessageIsStoredInTheConversation() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		UserInfoData third = SignInTest.signedIn();
		UserInfoData me = SignInTest.signedIn();
		Activity chat = chat("qj" + other.id, "see you at the bay");

		List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("qj" + other.id).getAllMessages();
		EMMessage sent = messages.get(messages.size() - 1);
		assertEquals("see you at the bay", sent.getBody().getMessage());
		assertEquals(String.valueOf(me.id), sent.getStringAttribute("qjUserID", ""));
		assertTrue(StartHarness.onScreen(chat, "see you at the bay"));

		// the Messages tab lists both conversations
		chat("qj" + third.id, "bring the camera");
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_MESSAGE);
		StartHarness.settle(800);
		assertTrue(StartHarness.onScreen(main, "see you at the bay"));
		assertTrue(StartHarness.onScreen(main, "bring the camera"));

		// a finger's tap on the tab's search bar opens user search, where a name finds its users
		for (String[] user : new String[][] { { "13823000011", "Reed Warbler" }, { "13823000012", "Reed Bunting" } }) {
			new Seed(BackendServer.shared()).register(user[0], "secret1").send("user/update.user", "nickName", user[1]);
		}
		MQJMainFragment tabs = (MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container);
		View entry = tabs.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.commom_rlSearchFrameShow);
		int[] at = new int[2];
		entry.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + entry.getWidth() / 2f, at[1] + entry.getHeight() / 2f, 0));
		}
		StartHarness.settle(100);
		Activity search = UserPagesTest.next(main);
		EditText name = (EditText) search.findViewById(R.id.etSearch);
		name.setText("Reed");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StartHarness.settle(1000);
		assertTrue(StartHarness.onScreen(search, "Reed Warbler"));
		assertTrue(StartHarness.onScreen(search, "Reed Bunting"));
	}

	@Test
	public void aMessageHandedToTheChatIsSentOnceAndARoomsTitleOpensItsMenu() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		SignInTest.signedIn();
		// a screen that hands the chat a message, then the chat is made again, as on a turn
		Intent intent = new Intent().putExtra("userId", "qj" + other.id).putExtra(ChatInputFrament.CHATMESSAGE, "meet at noon");
		Robolectric.buildActivity(ChatActivity.class, intent).setup().recreate();
		StartHarness.settle(300);
		assertEquals(1, EMClient.getInstance().chatManager().getConversation("qj" + other.id).getAllMessages().size());

		// a chat room, as the Messages tab opens it
		Activity room = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "room" + other.id).putExtra("chatType", 3)).setup().get();
		room.findViewById(R.id.screens3_chat_title).performClick();
		assertEquals("群成员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
	}

	@Test
	public void aMessageIsForwardedToAPickedContact() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		SignInTest.signedIn();
		saveProfile("qj" + other.id, "Bay Walker");
		saveProfile("qj1", "Cliff Runner");
		Activity chat = chat("qj" + other.id, "low tide at six");
		ListView rows = (ListView) chat.findViewById(R.id.screens3_chat_list);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, rows.getCount() - 1, 0);
		Activity forward = UserPagesTest.next(chat);
		assertTrue(StartHarness.onScreen(forward, "Bay Walker"));
		assertTrue(StartHarness.onScreen(forward, "Cliff Runner"));
		ListView contacts = (ListView) forward.findViewById(R.id.list);
		int row = 0;
		while (!"Cliff Runner".equals(((EaseUser) contacts.getItemAtPosition(row)).getNick())) {
			row++;
		}
		contacts.performItemClick(null, row, row);
		assertTrue(StartHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定转发给 Cliff Runner 吗？"));
	}

	@Test
	public void aLoadedChatUserIsAContactThatOpensTheChat() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		Seed me = LoggedIn.as("13823000021");
		saveProfile("qj" + other.id, "Dune Rider");
		// two users who follow me and whom I follow are friends, as the app's sync stores them
		for (String[] user : new String[][] { { "13823000022", "Sand Piper" }, { "13823000023", "Sea Holly" } }) {
			Seed friend = new Seed(BackendServer.shared()).register(user[0], "secret1");
			friend.send("user/update.user", "nickName", user[1]);
			friend.send("userFollow/save.user", "userId", me.userId() + "");
			me.send("userFollow/save.user", "userId", friend.userId() + "");
		}
		MyFriendManager.getInstall().syncFollowingFollower(RuntimeEnvironment.getApplication(), null);
		StartHarness.settle(1000);

		Activity contacts = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("userID", "" + me.userId())).setup().get();
		StartHarness.settle(300);
		ListView list = (ListView) contacts.findViewById(R.id.screens3_contact_list);
		int row = 0;
		while (row < list.getCount() && !"Dune Rider".equals(((EaseUser) list.getItemAtPosition(row)).getNick())) {
			row++;
		}
		assertTrue(row < list.getCount());
		assertTrue(StartHarness.onScreen(contacts, "Dune Rider"));
		list.performItemClick(null, row, row);
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("qj" + other.id, chat.getStringExtra("userId"));

		// 好友 lists each friend once, also after switching away and back
		for (int tab : new int[] { R.id.friendsRL, R.id.contactsRL, R.id.friendsRL }) {
			contacts.findViewById(tab).performClick();
			StartHarness.settle(500);
		}
		ListView friends = (ListView) contacts.findViewById(R.id.friendListView);
		List<String> names = new ArrayList<String>();
		for (int position = 0; position < friends.getCount(); position++) {
			names.add(((FollowModel) friends.getItemAtPosition(position)).nickName);
		}
		Collections.sort(names);
		assertEquals("[Sand Piper, Sea Holly]", names.toString());
	}
}
