package com.zalmevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.user.SignInTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** A message typed in the chat with another user is stored in that conversation and listed. */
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
}
