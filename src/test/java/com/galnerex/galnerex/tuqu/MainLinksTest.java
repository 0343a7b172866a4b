package com.galnerex.galnerex.tuqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.ui.MQJMainActivity;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.ui.circle.CirclePromptActivity;
import com.galnerex.weitu.app.ui.user.MyVideoActivity;
import com.galnerex.weitu.app.ui.user.NewUserFollowerActivity;
import com.zalmevik.ui.ConversationListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.Seed;

/** From the main screen, through the tabs and clicks, to screens that nothing else starts. */
@RunWith(RobolectricTestRunner.class)
public class MainLinksTest {

	@BeforeClass
	public static void seed() throws Exception {
		new Seed(BackendServer.shared()).register("13800000041", "secret41");
	}

	@Test
	public void mainScreenGivesBackTheMusicVolumeWhenItResumes() throws Exception {
		ActivityController<MQJMainActivity> main = Robolectric.buildActivity(MQJMainActivity.class);
		AudioManager audio = (AudioManager) main.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		main.setup().pause().resume();
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void mainScreenReachesTheJoinedScreens() throws Exception {
		Activity activity = StartHarness.launch();
		MWTAuthManager.getInstance().authWithUsernamePassword(activity, "13800000041", "secret41", new MWTCallback() {
			@Override
			public void success() {
			}

			@Override
			public void failure(MWTError error) {
			}
		});
		StartHarness.settle(1500);
		MWTUserManager.getInstance().refreshCurrentUserInfo(activity, null);
		StartHarness.settle(1500);
		assertNotNull(MWTUserManager.getInstance().getmCurrentUser());
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.main_tab_bar);
		MQJMainFragment main = (MQJMainFragment) activity.getFragmentManager().findFragmentById(R.id.container);

		// Me: the header opens the user's videos and his fans
		bar.getChildAt(MQJMainFragment.TAB_ME).performClick();
		StartHarness.settle(500);
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.screens3_header_videos).performClick();
		assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.screens3_header_fans).performClick();
		Intent fans = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewUserFollowerActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals("" + MWTUserManager.getInstance().getmCurrentUser().id, fans.getStringExtra(NewUserFollowerActivity.USERID));

		// Discover: the second tab's page exists
		bar.getChildAt(MQJMainFragment.TAB_FOUND).performClick();
		StartHarness.settle(500);
		activity.findViewById(R.id.found_rl_circle).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.found_vp_message)).getCurrentItem());

		// Pictures: the circle's message title opens the circle's messages
		bar.getChildAt(MQJMainFragment.TAB_PICTURE).performClick();
		StartHarness.settle(500);
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.tilte_message).performClick();
		assertEquals(CirclePromptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// its tabs carry their words, its pager takes the room, and its page's menu opens the circle menu
		assertEquals("[]", StartHarness.madeUpWords(activity.findViewById(R.id.rl_tittle)).toString());
		assertTrue(activity.findViewById(R.id.vp_newpicCiclevp).getHeight() > activity.getWindow().getDecorView().getHeight() / 2);
		assertEquals("[我的好友, 我的关注, 我的粉丝, 朋友在线]", menu(activity).toString());

		// Feed: its menu
		bar.getChildAt(MQJMainFragment.TAB_FEED).performClick();
		StartHarness.settle(500);
		assertEquals("[最近喜欢, 推荐聊天, 我的圈子, 朋友在线]", menu(activity).toString());

		// Circle: the title menu's "图趣社区号" opens the plaza page
		bar.getChildAt(MQJMainFragment.TAB_CIRCLE).performClick();
		StartHarness.settle(500);
		activity.findViewById(R.id.rl_tittlebutton).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_cicleaction);
		menu.performItemClick(null, 2, 2);
		StartHarness.settle(500);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.home_vp_message)).getCurrentItem());
		assertTrue(activity.findViewById(R.id.plazaListView).isShown());

		// Messages: the chat conversations are a tab
		bar.getChildAt(MQJMainFragment.TAB_MESSAGE).performClick();
		StartHarness.settle(500);
		assertTrue(messagePage(main).isVisible());
	}

	/** Taps the shown page's 菜单 and answers the words of the menu it opens. */
	private static java.util.List<String> menu(Activity activity) throws Exception {
		for (android.view.View v : activity.getWindow().getDecorView().getTouchables()) {
			if (v.getId() == R.id.new_home_infornation && v.isShown()) {
				v.performClick();
				break;
			}
		}
		StartHarness.settle(300);
		return StartHarness.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
	}

	private static android.app.Fragment messagePage(MQJMainFragment main) {
		for (android.app.Fragment f : main.getChildFragmentManager().getFragments()) {
			if (f instanceof ConversationListFragment) {
				return f;
			}
		}
		throw new AssertionError("no message page");
	}
}
