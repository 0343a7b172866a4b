package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** The signed-in user's pages: the Me tab, follows and their list, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagesTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	/** Starts the screen that the activity asked for last. */
	public static Activity next(Activity from) throws Exception {
		return StartHarness.next(from, 800);
	}

	/** Clicks the first shown text view whose text starts with the prefix. */
	static void clickText(Activity screen, String prefix) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, prefix, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown() && ((TextView) v).getText().toString().startsWith(prefix)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + prefix + " in " + texts(screen));
	}

	static List<String> texts(Activity screen) {
		return StartHarness.texts(screen.getWindow().getDecorView());
	}

	/** Publishes two wide pictures as the user, so that both posts fit on a screen. */
	static UserInfoData withTwoPosts(String phone) throws Exception {
		Seed seed = LoggedIn.as(phone).wide(5);
		seed.publish(LoggedIn.png(), "Tide pools", "Sea");
		seed.publish(LoggedIn.png(), "Low tide", "Sea");
		return MWTUserManager.getInstance().getmCurrentUser();
	}

	static void assertOnScreen(Activity screen, String... shown) {
		for (String text : shown) {
			assertTrue(text + " in " + texts(screen), StartHarness.onScreen(screen, text));
		}
	}

	@Test
	public void meTabShowsTheUsersPostsAndSettingsLogOut() throws Exception {
		UserInfoData me = withTwoPosts("13800000901");
		Activity main = StartHarness.launch();
		StartHarness.settle(800);
		((MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container)).select(MQJMainFragment.TAB_ME);
		StartHarness.settle(1500);
		assertOnScreen(main, "发布", "设置", me.nickName, "Tide pools", "Low tide");

		main.findViewById(R.id.new_home_infornation).performClick();
		Activity settings = next(main);
		settings.findViewById(R.id.screens3_settings_logout).performClick();
		StartHarness.settle(800);
		assertFalse(MWTAuthManager.getInstance().isAuthenticated());
		assertTrue(settings.isFinishing());
		// the Me tab no longer shows him
		assertFalse(texts(main).toString(), texts(main).contains(me.nickName));
	}

	@Test
	public void anotherUsersPageShowsHisPostsAndAFollowedUserShowsInTheFollowList() throws Exception {
		UserInfoData other = withTwoPosts("13800000902");
		UserInfoData me = SignInTest.signedIn();
		Intent page = new Intent().putExtra("userID", "" + other.id);
		Activity user = Robolectric.buildActivity(NewOtherUserActivity.class, page).setup().get();
		StartHarness.settle(1500);
		assertTrue(StartHarness.onScreen(user.findViewById(R.id.NicknameTextView)));
		assertOnScreen(user, "+关注", "聊天", "Tide pools", "Low tide");
		user.findViewById(R.id.tv_addflow).performClick();
		StartHarness.settle(800);

		Intent list = new Intent().putExtra("userID", "" + me.id).putExtra(MWTFollowingsActivity.ISUNIQ, 1);
		Activity follows = Robolectric.buildActivity(MWTFollowingsActivity.class, list).setup().get();
		StartHarness.settle(800);
		assertOnScreen(follows, other.nickName, "已关注");

		// the Me header counts the follow, though the user was cached before it
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container)).select(MQJMainFragment.TAB_ME);
		StartHarness.settle(800);
		assertTrue(texts(main).toString(), texts(main).contains("关注 1"));
	}

	@Test
	public void foundUsersListsUsersWhoPublished() throws Exception {
		withTwoPosts("13800000903");
		withTwoPosts("13800000904");
		Activity found = Robolectric.buildActivity(NewFoundUsersActivity.class).setup().get();
		StartHarness.settle(1000);
		assertOnScreen(found, "邀请微信好友", "邀请QQ好友", "邀请通讯录好友");
		ListView list = ((PullToRefreshListView) found.findViewById(R.id.found_ListView)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		assertTrue(list.getCount() >= first + 2);
		assertTrue(StartHarness.onScreen(list.getChildAt(first)) && StartHarness.onScreen(list.getChildAt(first + 1)));
	}

	@Test
	public void friendsFansAndFollowsShowOneListAfterARotation() throws Exception {
		String me = "" + SignInTest.signedIn().id;
		ActivityController<?>[] screens = { Robolectric.buildActivity(NewFriendsActivity.class),
				Robolectric.buildActivity(NewUserFollowerActivity.class, new Intent().putExtra(NewUserFollowerActivity.USERID, me)),
				Robolectric.buildActivity(NewUserFolloweringActivity.class, new Intent().putExtra(NewUserFolloweringActivity.USERID, me)) };
		int[] lists = { R.id.rl_userfriends, R.id.rl_userfollwer, R.id.rl_followering };
		for (int i = 0; i < screens.length; i++) {
			screens[i].setup();
			StartHarness.settle(300);
			screens[i].recreate();
			StartHarness.settle(300);
			assertEquals(1, ((ViewGroup) screens[i].get().findViewById(lists[i])).getChildCount());
		}
		// the contacts screen builds its four pages again
		ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("userID", me)).setup();
		StartHarness.settle(300);
		contacts.recreate();
		StartHarness.settle(300);
		assertEquals(4, ((android.support.v4.view.ViewPager) contacts.get().findViewById(R.id.vp_main)).getAdapter().getCount());
	}

	@Test
	public void aCommentAfterAReplyOnTheMeTabIsSentAsAPlainComment() throws Exception {
		Seed mine = LoggedIn.as("13800000905").wide(5);
		mine.publish(LoggedIn.png(), "Rock pool", "Sea");
		Seed other = new Seed(BackendServer.shared()).register("13800000906", "secret1");
		other.send("action/comment.user", "actionId", mine.lastId("actionId"), "content", "Lovely colours");
		Activity main = StartHarness.launch();
		StartHarness.settle(800);
		((MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container)).select(MQJMainFragment.TAB_ME);
		StartHarness.settle(1500);

		// a reply to the other user's comment, then a comment on the post itself
		View comment = StartHarness.withText(main.getWindow().getDecorView(), "用户0906：Lovely colours");
		View post = comment;
		while (post.findViewById(R.id.tv_commentsize) == null) {
			post = (View) post.getParent();
		}
		comment.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.commentText)).setText("Thank you");
		popup.findViewById(R.id.send).performClick();
		StartHarness.settle(800);
		((View) post.findViewById(R.id.tv_commentsize).getParent()).performClick();
		((EditText) popup.findViewById(R.id.commentText)).setText("Taken at dawn");
		popup.findViewById(R.id.send).performClick();
		StartHarness.settle(800);
		List<String> stored = new ArrayList<String>();
		for (JsonObject record : mine.records("comment")) {
			stored.add(record.get("comment").getAsString() + " to " + record.get("replyUserId").getAsLong());
		}
		assertTrue(stored.toString(), stored.contains("Thank you to " + other.userId()) && stored.contains("Taken at dawn to 0"));
	}
}
