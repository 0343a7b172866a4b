package com.galnerex.weitu.app.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Events: the events tab lists them, and an event opens on the pictures posted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class EventJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void anEventOpensOnItsPictures() throws Exception {
		long event = BackendServer.shared().addRecord("activity", "name", "Lantern night", "logoUrl", "", "endDate", System.currentTimeMillis() + 86400000L);
		String url = new Seed(BackendServer.shared()).register("13800000301", "secret1").publishToEvent(LoggedIn.png(), "Lanterns", event);
		LoggedIn.as("13800000302");

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_EVENT);
		StartHarness.settle(2000);
		ListView events = (ListView) main.findViewById(R.id.event_ListView).findViewById(android.R.id.list);
		assertEquals("Lantern night", ((EventData) events.getItemAtPosition(1)).GameTitle);
		events.performItemClick(events.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();

		Activity screen = Robolectric.buildActivity(ActivityEventCircle.class, open).setup().get();
		StartHarness.settle(2000);
		ListView pictures = (ListView) screen.findViewById(R.id.event_circle_list);
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals(url, ((ActivityImageInfo) pictures.getAdapter().getItem(0)).imageUrl);
		List<String> texts = StartHarness.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("用户0301"));
	}
}
