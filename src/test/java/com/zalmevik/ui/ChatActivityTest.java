package com.zalmevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.user.ContactsActivity;
import com.galnerex.weitu.app.ui.user.SignInTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** A message typed in the chat with another user is stored in that conversation and listed; a chat
 * user whose profile was loaded is a contact, and the contact opens the chat with him. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void aTypedMessageIsStoredInTheConversation() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		UserInfoData me = SignInTest.signedIn();
		// as the other user's page opens it
		Intent intent = new Intent().putExtra("userId", "qj" + other.id).putExtra("isAppStart", 1);
		Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		StartHarness.settle(500);
		((EditText) chat.findViewById(R.id.screens3_chat_input)).setText("see you at the bay");
		chat.findViewById(R.id.screens3_chat_send).performClick();
		StartHarness.settle(300);

		List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("qj" + other.id).getAllMessages();
		EMMessage sent = messages.get(messages.size() - 1);
		assertEquals("see you at the bay", sent.getBody().getMessage());
		assertEquals(String.valueOf(me.id), sent.getStringAttribute("qjUserID", ""));
		assertTrue(StartHarness.texts(chat.getWindow().getDecorView()).contains("see you at the bay"));
	}

	@Test
	public void aLoadedChatUserIsAContactThatOpensTheChat() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		UserInfoData me = SignInTest.signedIn();
		// as LoadQJUserInfo stores a chat user's profile
		EaseUser user = new EaseUser("qj" + other.id);
		user.setNick("Bay Walker");
		EaseUI.getInstance().getChatUserProfileProvider().saveUpdate(user);

		Activity contacts = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("userID", "" + me.id)).setup().get();
		StartHarness.settle(300);
		ListView list = (ListView) contacts.findViewById(R.id.screens3_contact_list);
		int row = 0;
		while (row < list.getCount() && !"Bay Walker".equals(((EaseUser) list.getItemAtPosition(row)).getNick())) {
			row++;
		}
		assertTrue(row < list.getCount());
		list.performItemClick(null, row, row);
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("qj" + other.id, chat.getStringExtra("userId"));
	}
}
