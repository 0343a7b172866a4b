package com.galnerex.weitu.app.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.activity.ActivitySearchAdapter;
import com.galnerex.weitu.app.ui.activity.ActivitySerach;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.Activity_brandList_Activity;
import com.galnerex.weitu.app.ui.activity.part.PartDetailActivity;
import com.galnerex.weitu.app.ui.activity.part.PartListActivity;
import com.galnerex.weitu.app.ui.activity.part.PartListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** An event's picture search, its parts and its brands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EventPartsTest {
	private static long sEvent;

	@BeforeClass
	public static void server() throws Exception {
		String cover = new Seed(BackendServer.shared()).register("13800001539", "secret1").publish(LoggedIn.png(), "Snow", "");
		sEvent = BackendServer.shared().addRecord("activity", "name", "Snow fair", "logoUrl", cover, "summary", "Races on fresh snow", "introduce", "Three days of races", "partFlag", 1, "beginDate", System.currentTimeMillis(),
				"endDate", System.currentTimeMillis() + 86400000L);
	}

	private static Activity next(Activity from) throws Exception {
		return StartHarness.next(from, 1500);
	}

	@Test
	public void searchFindsAUsersEventPictures() throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register("13800001531", "secret1");
		seed.publishToEvent(LoggedIn.png(), "Sled", sEvent);
		seed.publishToEvent(LoggedIn.png(), "Skates", sEvent);
		LoggedIn.as("13800001532");
		Activity search = Robolectric.buildActivity(ActivitySerach.class).setup().get();
		EditText field = (EditText) search.findViewById(R.id.etSearch);
		field.setText("" + seed.userId());
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StartHarness.settle(1500);
		ListAdapter found = StartHarness.adapter(search.getWindow().getDecorView(), ActivitySearchAdapter.class);
		assertEquals(2, found.getCount());
		assertEquals("Skates", ((ActivityImageInfo) found.getItem(0)).title);
		// both found pictures on screen with their owner, in place of the history, no made-up words
		android.widget.ListView results = (android.widget.ListView) search.findViewById(R.id.search_result_listview).findViewById(android.R.id.list);
		for (int row = 1; row <= 2; row++) {
			assertTrue(StartHarness.onScreen(results.getChildAt(row).findViewById(R.id.result_imageView)));
		}
		assertEquals("用户1531", ((android.widget.TextView) results.getChildAt(1).findViewById(R.id.result_username)).getText().toString());
		assertEquals("Snow fair", ((android.widget.TextView) results.getChildAt(1).findViewById(R.id.result_textTitle)).getText().toString());
		assertTrue(!search.findViewById(R.id.search_history).isShown());
		assertEquals("[]", StartHarness.madeUpWords(results, "Snow fair").toString());
	}

	@Test
	public void partsAreListedAndOpenTheirDetail() throws Exception {
		Seed skier = new Seed(BackendServer.shared()).register("13800001537", "secret1").wide(16);
		String picture = skier.publish(LoggedIn.png(), "Slope", "");
		skier.publishToEvent(LoggedIn.png(), "Jump", sEvent);
		skier.publishToEvent(LoggedIn.png(), "Landing", sEvent);
		BackendServer.shared().addRecord("part", "activityId", sEvent, "name", "North slope", "logoUrl", picture, "introduce", "Steep runs");
		BackendServer.shared().addRecord("part", "activityId", sEvent, "name", "South slope", "logoUrl", picture, "introduce", "Gentle runs");
		LoggedIn.as("13800001533");

		Activity info = Robolectric.buildActivity(Activity_Info.class, new Intent().putExtra(Activity_Info.ACTIVITY_ID, "" + sEvent)).setup().get();
		StartHarness.settle(1500);
		// the event's first two entries under its header, no made-up words; its details in the popup
		android.widget.AdapterView<?> entries = ((com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView) info.findViewById(R.id.activity_Info_GridView)).getRefreshableView();
		assertTrue(StartHarness.onScreen(entries.getChildAt(1).findViewById(R.id.info_grid_image)) && StartHarness.onScreen(entries.getChildAt(2).findViewById(R.id.info_grid_image)));
		assertEquals("[]", StartHarness.madeUpWords(entries, "Snow fair").toString());
		info.findViewById(R.id.head_Infoinfo).performClick();
		View details = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(StartHarness.texts(details).toString(), StartHarness.texts(details).containsAll(java.util.Arrays.asList("活动简介", "Races on fresh snow")));
		assertEquals("[]", StartHarness.madeUpWords(details, "Races on fresh snow").toString());
		info.findViewById(R.id.tv_flag).performClick();
		Activity parts = next(info);
		ListAdapter list = StartHarness.adapter(parts.getWindow().getDecorView(), PartListAdapter.class);
		assertEquals(2, list.getCount());
		// both parts on one screen, each picture at the size the grid gives it, and no made-up words
		android.widget.AdapterView<?> grid = ((com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView) parts.findViewById(R.id.gridview_advert)).getRefreshableView();
		for (String name : new String[] { "North slope", "South slope" }) {
			View logo = StartHarness.rowWith(grid, name).findViewById(R.id.iv_logoUrl);
			assertTrue(StartHarness.onScreen(logo) && logo.getWidth() < grid.getWidth() / 2);
		}
		assertEquals("[]", StartHarness.madeUpWords(parts.getWindow().getDecorView(), "North slope", "South slope").toString());
		View north = list.getView(1, null, null);
		north.findViewById(R.id.iv_shadow).performClick();
		Activity part = next(parts);
		assertTrue(part instanceof PartDetailActivity);
		assertTrue(StartHarness.texts(part.getWindow().getDecorView()).toString(), StartHarness.texts(part.getWindow().getDecorView()).contains("North slope"));
		// the part's pictures in three columns under its header, no made-up words
		android.widget.AdapterView<?> pictures = ((com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView) part.findViewById(R.id.part_detail_GridView)).getRefreshableView();
		for (int cell = 1; cell <= 2; cell++) {
			View square = pictures.getChildAt(cell).findViewById(R.id.iv_pic);
			assertTrue(StartHarness.onScreen(square) && square.getWidth() < pictures.getWidth() / 2);
		}
		assertEquals("[]", StartHarness.madeUpWords(pictures, "North slope").toString());
	}

	@Test
	public void partIntroductionGivesOneTabAnEntry() throws Exception {
		// an event whose introduction holds no entry: its part is listed, and no tab block shows
		long bare = BackendServer.shared().addRecord("activity", "name", "Ice fair", "partFlag", 1, "partIntroduce", "[]");
		BackendServer.shared().addRecord("part", "activityId", bare, "name", "Rink", "logoUrl", "", "introduce", "Ice");
		Activity parts = parts(bare);
		assertEquals(1, StartHarness.adapter(parts.getWindow().getDecorView(), PartListAdapter.class).getCount());
		assertEquals(View.GONE, parts.findViewById(R.id.introduceRL).getVisibility());
		// two entries give two tabs, and a pull-down refresh keeps two
		long fair = BackendServer.shared().addRecord("activity", "name", "Ski fair", "partFlag", 1,
				"partIntroduce", "[{\"title\":\"票价\",\"description\":\"一百元\"},{\"title\":\"须知\",\"description\":\"自带雪板\"}]");
		parts = parts(fair);
		((com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView) parts.findViewById(R.id.gridview_advert)).setRefreshing(true);
		StartHarness.settle(1500);
		assertEquals(2, ((android.view.ViewGroup) parts.findViewById(R.id.titleLL)).getChildCount());
	}

	private static Activity parts(long event) throws Exception {
		Activity parts = Robolectric.buildActivity(PartListActivity.class, new Intent().putExtra(Activity_Info.ACTIVITY_ID, "" + event)).setup().get();
		StartHarness.settle(1500);
		return parts;
	}

	@Test
	public void brandsOfTheEventAreListed() throws Exception {
		for (String phone : new String[] { "13800001534", "13800001535" }) {
			long brand = new Seed(BackendServer.shared()).register(phone, "secret1").userId();
			BackendServer.shared().addRecord("brand", "activityId", sEvent, "userId", brand, "coverUrl", "", "source_url", "");
		}
		LoggedIn.as("13800001536");
		Activity info = Robolectric.buildActivity(Activity_Info.class, new Intent().putExtra(Activity_Info.ACTIVITY_ID, "" + sEvent)).setup().get();
		StartHarness.settle(1500);
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_brandlist).getVisibility());
		info.findViewById(R.id.tv_brandmore).performClick();
		Activity brands = next(info);
		assertTrue(brands instanceof Activity_brandList_Activity);
		assertEquals("[]", StartHarness.madeUpWords(brands.getWindow().getDecorView()).toString());
		List<String> texts = StartHarness.texts(brands.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("用户1534") && texts.contains("用户1535"));
	}
}
