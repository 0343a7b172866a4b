package com.zalmevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.user.ChitChatLogin;
import com.galnerex.weitu.app.ui.user.SignInTest;
import com.galnerex.weitu.app.ui.user.UserPagesTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;

/** Messages tab: "+" → group → two picked contacts make a group, listed with the conversations and opened from there;
 * its title menu's screens show the members, remove them and rename the group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void twoPickedContactsMakeAGroupThatIsListedAndOpens() throws Exception {
		UserInfoData[] contacts = { SignInTest.signedIn(), SignInTest.signedIn() };
		SignInTest.signedIn();
		// the chat sign-in that the login screen does, then the contacts' profiles as LoadQJUserInfo stores them
		ChitChatLogin.getInstall(RuntimeEnvironment.getApplication()).Login(null);
		for (UserInfoData contact : contacts) {
			EaseUser user = new EaseUser("qj" + contact.id);
			user.setNick(contact.nickName);
			EaseUI.getInstance().getChatUserProfileProvider().saveUpdate(user);
		}
		Activity main = StartHarness.launch();
		MQJMainFragment tabs = (MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container);
		tabs.select(MQJMainFragment.TAB_MESSAGE);
		StartHarness.settle(800);
		ViewGroup title = (ViewGroup) ((ViewGroup) tabs.getChildFragmentManager().getFragments().get(1).getView()).getChildAt(0);
		assertTrue(title.getChildAt(title.getChildCount() - 1).isShown());
		title.getChildAt(title.getChildCount() - 1).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("[通讯录, 创建群聊, 邀请好友]", StartHarness.texts(menu).toString());
		menu.findViewById(R.id.rl_msgpopgroup).performClick();
		Activity pick = UserPagesTest.next(main);
		for (String shown : new String[] { contacts[0].nickName, contacts[1].nickName, "创建群聊" }) {
			assertTrue(shown, StartHarness.onScreen(pick, shown));
		}
		ListView picked = (ListView) pick.findViewById(R.id.screens3_group_list);
		// the two contacts, whichever rows contacts of earlier chats take
		for (UserInfoData contact : contacts) {
			picked.setItemChecked(picked.getPositionForView(StartHarness.rowWith(picked, contact.nickName)), true);
		}
		pick.findViewById(R.id.screens3_group_save).performClick();
		StartHarness.settle(800);
		assertTrue(pick.isFinishing());

		// back on the tab, the group is a conversation that opens the group chat
		tabs.select(MQJMainFragment.TAB_HOME);
		StartHarness.settle(300);
		tabs.select(MQJMainFragment.TAB_MESSAGE);
		StartHarness.settle(300);
		EaseConversationList list = (EaseConversationList) ((ViewGroup) tabs.getChildFragmentManager().getFragments().get(1).getView()).getChildAt(3);
		int row = 0;
		while (((MyEMConversation) list.getItemAtPosition(row)).emMessage == null || !((MyEMConversation) list.getItemAtPosition(row)).emMessage.isGroup()) {
			row++;
		}
		list.performItemClick(null, row, row);
		Activity chat = UserPagesTest.next(main);
		Activity members = groupScreen(chat, 1);
		assertEquals(3, ((ListView) members.findViewById(R.id.list)).getCount());

		// @ a member, members and removing members list both contacts on screen, with no made-up words
		String[] names = { contacts[0].nickName, contacts[1].nickName };
		Activity[] screens = { groupScreen(chat, 0), members, groupScreen(chat, 2) };
		for (Activity screen : screens) {
			for (String name : names) {
				assertTrue(name, StartHarness.onScreen(screen, name));
			}
			// Y: the index letter of the nick names (用户…)
			assertEquals("[]", StartHarness.madeUpWords(screen.getWindow().getDecorView(), "Y").toString());
		}
		// the removal screen says what it does, and its button removes the ticked contact
		Activity remove = screens[2];
		assertTrue(StartHarness.onScreen(remove, "删除群成员") && StartHarness.onScreen(remove, "删除"));
		ListView rows = (ListView) remove.findViewById(R.id.list);
		View ticked = StartHarness.rowWith(rows, names[1]);
		rows.performItemClick(ticked, rows.getPositionForView(ticked), 0);
		remove.findViewById(R.id.pick_button_del).performClick();
		StartHarness.settle(800);
		assertTrue(remove.isFinishing());
		assertEquals(2, EMClient.getInstance().groupManager().getGroup(chat.getIntent().getStringExtra("userId")).getMembers().size());

		// the group's name is edited on a screen of its own and saved
		Activity rename = groupScreen(chat, 3);
		assertTrue(StartHarness.onScreen(rename, "群名称") && StartHarness.onScreen(rename, "保存"));
		((EditText) rename.findViewById(R.id.edittext)).setText("Hikers");
		StartHarness.withText(rename.getWindow().getDecorView(), "保存").performClick();
		assertEquals("Hikers", shadowOf(rename).getResultIntent().getStringExtra("data"));

		// the members screen removes a ticked member too
		members = groupScreen(chat, 1);
		rows = (ListView) members.findViewById(R.id.list);
		ticked = StartHarness.rowWith(rows, names[0]);
		rows.performItemClick(ticked, rows.getPositionForView(ticked), 0);
		StartHarness.withText(members.getWindow().getDecorView(), "删除").performClick();
		StartHarness.settle(800);
		assertEquals(1, EMClient.getInstance().groupManager().getGroup(chat.getIntent().getStringExtra("userId")).getMembers().size());
	}

	/** A group of the signed-in user and a new member whose chat profile is not loaded yet. */
	private static String groupWithANewMember() throws Exception {
		UserInfoData member = SignInTest.signedIn();
		SignInTest.signedIn();
		ChitChatLogin.getInstall(RuntimeEnvironment.getApplication()).Login(null);
		EMClient.getInstance().groupManager().createGroup("g" + member.id, Collections.singletonList("qj" + member.id));
		return "g" + member.id;
	}

	@Test
	public void aMemberPickedWhileHisProfileLoadsIsReturnedOnceItArrives() throws Exception {
		String groupId = groupWithANewMember();
		// tapped at once, before the rows load the member's profile
		Activity pick = Robolectric.buildActivity(PickAtUserActivity.class, new Intent().putExtra("groupId", groupId)).create().get();
		// rows: all members, the owner, the new member
		((ListView) pick.findViewById(R.id.list)).performItemClick(null, 2, 2);
		// a screen hands back what it holds when it finishes, so it waits for the name
		assertFalse(pick.isFinishing());
		StartHarness.settle(800);
		assertTrue(pick.isFinishing());
		assertEquals(EMClient.getInstance().groupManager().getGroup(groupId).getMembers().get(1),
				shadowOf(pick).getResultIntent().getStringExtra("username"));
	}

	@Test
	public void deleteBeforeTheMembersHaveLoadedAsksForATick() throws Exception {
		String groupId = groupWithANewMember();
		Activity remove = Robolectric.buildActivity(GroupDeletekContactsActivity.class, new Intent().putExtra("groupId", groupId)).create().get();
		ShadowDialog.getLatestDialog().onBackPressed();
		remove.findViewById(R.id.pick_button_del).performClick();
		assertEquals("请选择要删除的联系人", ShadowToast.getTextOfLatestToast());
		assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMembers().size());
	}

	/** Opens the screen of that item of the group chat's title menu. */
	private static Activity groupScreen(Activity chat, int item) throws Exception {
		chat.findViewById(R.id.screens3_chat_title).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		return UserPagesTest.next(chat);
	}
}
