package com.galnerex.weitu.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.asset.ImageBlackPageActicity;
import com.galnerex.weitu.app.ui.found.NewTouTiaoDetialActivity;
import com.galnerex.weitu.app.widget.HorizontalListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Headlines: the recommended list under its carousel and topics, an article with its comments, and a picture post on black. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class HeadlineScreensTest {
	private static final String[] DATA = { "Old town walk", "River boats", "Tuqu", "Lovely old streets", "Been there", "Rainy streets", "Night markets" };
	private static long sPost;
	private static long sArticle;

	@BeforeClass
	public static void seed() throws Exception {
		BackendServer server = BackendServer.shared();
		Seed seed = new Seed(server).register("13800001801", "secret1");
		String a = seed.publish(LoggedIn.png(), "Lanes", "Old town");
		String b = seed.publish(LoggedIn.png(), "Boats", "Old town");
		String c = seed.publish(LoggedIn.png(), "Bridge", "Old town");
		long recommended = server.addRecord("articleCategory", "name", "推荐");
		long article = sArticle = server.addRecord("article", "categoryId", recommended, "type", 0, "title", "Old town walk", "source", "Tuqu",
				"coverUrl", a, "coverUrlId", "1", "creatTime", System.currentTimeMillis());
		server.addRecord("article", "categoryId", recommended, "type", 0, "title", "River boats", "source", "Tuqu",
				"coverUrl", a + "," + b + "," + c, "coverUrlId", "1,2,3", "creatTime", System.currentTimeMillis() - 1000);
		server.addRecord("topic", "name", "Rainy streets", "logo", b);
		server.addRecord("topic", "name", "Night markets", "logo", c);
		seed.send("articleSysComment/save.user", "articleSysId", "" + article, "content", "Lovely old streets");
		seed.send("articleSysComment/save.user", "articleSysId", "" + article, "content", "Been there");
		String post = "[{\"url\":\"" + a + "\",\"title\":\"Two views\",\"width\":4,\"height\":4},{\"url\":\"" + b + "\",\"title\":\"\",\"width\":4,\"height\":4}]";
		sPost = seed.send("imageUser/saveImage/v1.1.user", "imageData", post).getAsJsonObject("data").get("actionId").getAsLong();
		seed.send("action/comment.user", "actionId", "" + sPost, "content", "Nice pair");
		seed.send("action/comment.user", "actionId", "" + sPost, "content", "Second look");
	}

	/** The main screen on its Headlines tab, given the time to load. */
	private static Activity headlines(long settleMillis) throws Exception {
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_HEADLINES);
		StartHarness.settle(settleMillis);
		return main;
	}

	@Test
	public void headlinesListTheArticlesUnderTheTopicsAndOpenOne() throws Exception {
		LoggedIn.as("13800001802");
		Activity main = headlines(2500);
		StartHarness.withText(main.findViewById(R.id.magic_indicator), "推荐").performClick();
		StartHarness.settle(2500);
		// the pager of lists takes the room under the titles
		View pager = main.findViewById(R.id.vp_toutiao);
		assertTrue(pager.getHeight() > 8 * main.findViewById(R.id.magic_indicator).getHeight());
		AdapterView<?> list = (AdapterView<?>) StartHarness.withText(pager, "Old town walk").getParent().getParent();
		List<String> texts = StartHarness.texts(list);
		assertTrue(texts.toString(), texts.contains("River boats") && texts.contains("Night markets"));
		// the topic row under the carousel shows the topics' pictures
		HorizontalListView topics = (HorizontalListView) ((ViewGroup) StartHarness.withText(list, "Rainy streets").getParent()).getParent();
		assertTrue(((ViewGroup) topics.getChildAt(0)).getChildAt(0).getHeight() > 0);
		// given data: this test's, and the topics that other tests stored
		List<String> data = new ArrayList<String>(Arrays.asList(DATA));
		for (JsonObject topic : new Seed(BackendServer.shared()).records("topic")) {
			data.add(topic.get("name").getAsString());
		}
		assertEquals("[]", StartHarness.madeUpWords(list, data.toArray(new String[0])).toString());
		assertEquals("[]", StartHarness.madeUpWords(main.findViewById(R.id.rl_nb)).toString());

		View row = (View) StartHarness.withText(list, "Old town walk").getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(NewTouTiaoDetialActivity.class, next).setup().get();
		StartHarness.settle(2500);
		// the list (article and comments) takes the room; the bar's icons keep an icon's size
		assertTrue(detail.findViewById(R.id.lv_listview).getHeight() > detail.getWindow().getDecorView().getHeight() / 2);
		assertTrue(detail.findViewById(R.id.iv_share).getWidth() < 60);
		texts = StartHarness.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Old town walk") && texts.contains("Lovely old streets") && texts.contains("Been there"));
		assertEquals("[]", StartHarness.madeUpWords(detail.getWindow().getDecorView(), DATA).toString());

		// a like and then an unlike leave the article unliked
		for (int tap = 0; tap < 2; tap++) {
			detail.findViewById(R.id.iv_like).performClick();
			StartHarness.settle(1000);
		}
		for (JsonObject like : new Seed(BackendServer.shared()).records("like")) {
			assertFalse(like.toString(), "article".equals(like.get("target").getAsString()) && like.get("targetId").getAsLong() == sArticle);
		}
	}

	@Test
	public void headlinesSayWhenTheNetworkFails() throws Exception {
		LoggedIn.as("13800001804");
		Activity main = headlines(2500);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.subListView);
		LoggedIn.offline(true);
		try {
			// a pull with no network closes and says so
			list.setRefreshing(true);
			StartHarness.settle(1000);
			assertFalse(list.isRefreshing());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.refresh_error)));
			// the tab opened with no network says so too
			headlines(1000);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("加载失败"));
		} finally {
			LoggedIn.offline(false);
		}
	}

	@Test
	public void storiesWithoutTheirCategoriesSaySoAndLetGoOfTheirReceiver() throws Exception {
		ActivityController<HomeReadSelectItem> stories;
		LoggedIn.offline(true);
		try {
			stories = Robolectric.buildActivity(HomeReadSelectItem.class, new Intent().putExtra("titleName", "旅行")).setup();
			StartHarness.settle(1000);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("加载失败"));
		} finally {
			LoggedIn.offline(false);
		}
		stories.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("receiver")));
	}

	@Test
	public void picturePostShowsItsPicturesOnBlack() throws Exception {
		LoggedIn.as("13800001803");
		// as a headline of type 1 opens it
		Activity page = Robolectric.buildActivity(ImageBlackPageActicity.class, new Intent(RuntimeEnvironment.getApplication(), ImageBlackPageActicity.class)
				.putExtra(ImageBlackPageActicity.CICLEID, sPost).putExtra(ImageBlackPageActicity.CICLEPOSITION, 0)).setup().get();
		StartHarness.settle(2500);
		View pager = page.findViewById(R.id.vp_imageblack);
		assertTrue(pager.getHeight() > page.getWindow().getDecorView().getHeight() / 2);
		assertTrue(page.findViewById(R.id.iv_image).getHeight() > 0);
		assertTrue(page.findViewById(R.id.iv_avatar).getWidth() < 60);
		assertEquals("1/2  Two views", ((TextView) page.findViewById(R.id.tv_vppos)).getText().toString());
		assertEquals("[]", StartHarness.madeUpWords(page.getWindow().getDecorView()).toString());
	}
}
