package com.galnerex.weitu.app.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmevik.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Notices: another user's like and comment on my post, listed as such, and each opens the post; a follow opens the follower's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class NoticesTest {

	@Test
	public void likeAndCommentShowAsSuchAndOpenThePost() throws Exception {
		Seed me = LoggedIn.as("13816000011");
		me.publish(LoggedIn.png(), "Canal", "");
		long post = Long.parseLong(me.lastId("actionId"));
		me.publish(LoggedIn.png(), "Sluice gate", "");
		long other = Long.parseLong(me.lastId("actionId"));
		Seed fan = new Seed(BackendServer.shared()).register("13816000012", "secret1");
		fan.send("action/like.user", "actionId", post + "");
		fan.send("action/comment.user", "actionId", other + "", "content", "Calm water");
		fan.send("action/comment.user", "actionId", post + "", "content", "Lovely reflections");

		// as the Pictures tab's message title opens it: the notices load on opening, newest first
		Activity notices = Robolectric.buildActivity(CirclePromptActivity.class).setup().get();
		StartHarness.settle(1500);
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.promptListView)).getRefreshableView();
		assertEquals(4, list.getCount());
		String[] shown = { "Lovely reflections", "Calm water", null };
		for (int row = 1; row <= 3; row++) {
			assertEquals(shown[row - 1], ((FriendDynamicData) list.getItemAtPosition(row)).content);
		}
		List<String> texts = StartHarness.texts(list.getAdapter().getView(1, null, list));
		texts.addAll(StartHarness.texts(list.getAdapter().getView(3, null, list)));
		assertTrue(texts.toString(), texts.contains("喜欢了我的照片") && texts.contains("评论了我的照片"));
		// the notices on one screen, each picture at a thumbnail's size, and no made-up words
		for (int row = 1; row <= 3; row++) {
			View picture = list.getChildAt(row).findViewById(R.id.prompt_follow_image);
			assertTrue(StartHarness.onScreen(picture) && picture.getHeight() <= list.getWidth() / 4);
		}
		assertEquals("[]", StartHarness.madeUpWords(notices.findViewById(R.id.promept_container)).toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(notices).getNextStartedActivity();
		assertEquals(CircleSingleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post, open.getLongExtra(CircleSingleActivity.DYNAMICDATAId, 0));

		// the Messages tab's notice conversation with that user: 查看 opens the post too
		long fanId = ((FriendDynamicData) list.getItemAtPosition(1)).operator.id;
		Activity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "qj" + fanId).putExtra("isAppStart", 1)).setup().get();
		StartHarness.settle(500);
		// both notices on screen, each beside the user's avatar at an icon's size, with no made-up words
		assertTrue(StartHarness.onScreen(chat, "喜欢了你的照片!查看>") && StartHarness.onScreen(chat, "Lovely reflections!查看>"));
		View avatar = chat.findViewById(R.id.iv_userhead);
		assertTrue(StartHarness.onScreen(avatar) && avatar.getHeight() <= list.getWidth() / 8);
		assertEquals("[]", StartHarness.madeUpWords(chat.getWindow().getDecorView()).toString());
		chat.findViewById(R.id.tv_chatcontent).performClick();
		open = shadowOf(chat).getNextStartedActivity();
		assertEquals(CircleSingleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post, open.getLongExtra(CircleSingleActivity.DYNAMICDATAId, 0));
	}

	@Test
	public void followNoticeOpensTheFollowersPage() throws Exception {
		Seed me = LoggedIn.as("13816000013");
		Seed fan = new Seed(BackendServer.shared()).register("13816000014", "secret1");
		fan.send("userFollow/save.user", "userId", me.userId() + "");

		// the follow notice carries no target: a tap opens the follower's page
		Activity notices = Robolectric.buildActivity(CirclePromptActivity.class).setup().get();
		StartHarness.settle(1500);
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.promptListView)).getRefreshableView();
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(notices).getNextStartedActivity();
		assertEquals(NewOtherUserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(fan.userId() + "", open.getStringExtra("userID"));

		// another follower, and a pull down on the list brings his notice in
		new Seed(BackendServer.shared()).register("13816000015", "secret1").send("userFollow/save.user", "userId", me.userId() + "");
		View pulled = notices.findViewById(R.id.promptListView);
		float distance = 200 * notices.getResources().getDisplayMetrics().density;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 10 + distance, 0));
		}
		StartHarness.settle(1500);
		assertEquals(3, list.getCount());
	}
}
