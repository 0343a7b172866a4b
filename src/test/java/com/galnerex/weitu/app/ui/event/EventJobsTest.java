package com.galnerex.weitu.app.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.user.UploadPictureTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Events: the events tab lists them, and an event opens on the pictures posted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void anEventOpensOnItsPictures() throws Exception {
		Seed poster = new Seed(BackendServer.shared()).register("13800000301", "secret1").wide(4);
		String cover = poster.publish(LoggedIn.png(), "Cover", "");
		long event = BackendServer.shared().addRecord("activity", "name", "Lantern night", "logoUrl", cover, "endDate", System.currentTimeMillis() + 86400000L);
		BackendServer.shared().addRecord("activity", "name", "Harbour dawn", "logoUrl", cover, "endDate", System.currentTimeMillis() + 86400000L);
		String url = poster.publishToEvent(LoggedIn.png(), "Lanterns", event);
		poster.publishToEvent(LoggedIn.png(), "More lanterns", event);
		LoggedIn.as("13800000302");

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_EVENT);
		StartHarness.settle(2000);
		ListView events = (ListView) main.findViewById(R.id.event_ListView).findViewById(android.R.id.list);
		// the first two events show their covers, at the banner size that the code gives them
		for (int row = 1; row <= 2; row++) {
			assertTrue(StartHarness.onScreen(events.getChildAt(row).findViewById(R.id.found_banner_image)));
		}
		int position = 1;
		while (!"Lantern night".equals(((EventData) events.getItemAtPosition(position)).GameTitle)) {
			position++;
		}
		events.performItemClick(null, position, position);
		Intent open = shadowOf(main).getNextStartedActivity();

		Activity screen = Robolectric.buildActivity(ActivityEventCircle.class, open).setup().get();
		StartHarness.settle(2000);
		ListView pictures = (ListView) screen.findViewById(R.id.event_circle_list);
		assertEquals(2, pictures.getAdapter().getCount());
		assertEquals(url, ((ActivityImageInfo) pictures.getAdapter().getItem(1)).imageUrl);
		List<String> texts = StartHarness.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("用户0301"));
		assertTrue(StartHarness.onScreen(pictures.getChildAt(1).findViewById(R.id.info_grid_image)));

		// the screen's + then 相册: two pictures of the album, uploaded with a title, are the event's entries
		UploadPictureTest.twoAlbumPictures();
		screen.findViewById(R.id.title_right_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity album = StartHarness.next(screen, 800);
		GridView grid = (GridView) album.findViewById(R.id.screens3_album_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		((ViewGroup) album.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		Activity publish = StartHarness.next(album, 800);
		((EditText) publish.findViewById(R.id.upLoadEditor)).setText("Lantern walk");
		StartHarness.withText(publish.getWindow().getDecorView(), "上传").performClick();
		StartHarness.settle(2000);
		screen = Robolectric.buildActivity(ActivityEventCircle.class, open).setup().get();
		StartHarness.settle(2000);
		assertEquals(4, ((ListView) screen.findViewById(R.id.event_circle_list)).getAdapter().getCount());
	}

	@Test
	public void eventListRowsShowCoverStatusAndSummary() throws Exception {
		for (String name : new String[] { "Kite day", "Night market" }) {
			BackendServer.shared().addRecord("activity", "name", name, "summary", name + " summary", "endDate", System.currentTimeMillis() + 86400000L);
		}
		// as the headlines' event entry opens it
		Activity list = Robolectric.buildActivity(NewActicityActivity.class).setup().get();
		StartHarness.settle(2000);
		ListView rows = (ListView) list.findViewById(R.id.activity_GridView).findViewById(android.R.id.list);
		View kites = StartHarness.rowWith(rows, "Kite day summary");
		View market = StartHarness.rowWith(rows, "Night market summary");
		assertTrue(StartHarness.texts(kites).contains("进行中") && StartHarness.texts(market).contains("进行中"));
		// the first row too, which the list recycles from the row that it hid while empty
		assertTrue(StartHarness.onScreen(rows.getChildAt(1).findViewById(R.id.nowitem_Imageview)));
		assertTrue(StartHarness.madeUpWords(rows, "Kite day summary", "Night market summary").isEmpty());
	}
}
