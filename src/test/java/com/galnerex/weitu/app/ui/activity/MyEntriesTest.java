package com.galnerex.weitu.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.widget.TitleLayout;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

/** My entries: an event's share menu opens the pictures the user entered in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MyEntriesTest {

	@Test
	public void shareMenuOpensMyEntries() throws Exception {
		Seed me = LoggedIn.as("13816000001");
		long event = BackendServer.shared().addRecord("activity", "name", "Night market", "summary", "Stalls after dark", "introduce", "[]",
				"logoUrl", me.publish(LoggedIn.png(), "Market", ""), "beginDate", System.currentTimeMillis(), "endDate", System.currentTimeMillis() + 86400000L);
		me.publishToEvent(LoggedIn.png(), "Stalls", event);
		me.publishToEvent(LoggedIn.png(), "Lanterns", event);
		new Seed(BackendServer.shared()).register("13816000002", "secret1").publishToEvent(LoggedIn.png(), "Crowd", event);

		Activity info = Robolectric.buildActivity(Activity_Info.class,
				new Intent().putExtra(Activity_Info.ACTIVITY_ID, event + "")).setup().get();
		StartHarness.settle(1500);
		info.findViewById(TitleLayout.RIGHTIMAGEID).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity entries = Robolectric.buildActivity(MyJoinImage.class, shadowOf(info).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		AdapterView<?> grid = ((PullToRefreshStaggeredGridView) entries.findViewById(R.id.activity_join_GridView)).getRefreshableView();
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.join_image).getHeight() > 0);
	}
}
