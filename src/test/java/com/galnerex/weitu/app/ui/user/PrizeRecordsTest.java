package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

/** Prize records: the Me header's entry lists the user's prizes with their descriptions and codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PrizeRecordsTest {

	@Test
	public void meListsMyPrizes() throws Exception {
		Seed me = LoggedIn.as("13818000301");
		BackendServer.shared().addRecord("promoteLog", "userId", me.userId(), "promoteItemName", "Kite prize", "detail", "{\"description\":\"A red kite\",\"code\":\"K-1\"}", "createTime", System.currentTimeMillis());
		BackendServer.shared().addRecord("promoteLog", "userId", me.userId(), "promoteItemName", "Lantern prize", "detail", "{\"description\":\"A paper lantern\",\"code\":\"L-2\"}", "createTime", System.currentTimeMillis());

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_ME);
		StartHarness.settle(1500);
		main.findViewById(R.id.screens3_header_tickets).performClick();
		Activity prizes = Robolectric.buildActivity(MyTicketsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		String[] data = { "Kite prize", "A red kite", "K-1", "Lantern prize", "A paper lantern", "L-2" };
		for (String shown : data) {
			assertTrue(shown, StartHarness.onScreen(prizes, shown));
		}
		assertEquals("[]", StartHarness.madeUpWords(prizes.findViewById(R.id.lv_ticket), data).toString());
	}

	@Test
	public void aPrizeWithoutDetailShowsNoCodeInARecycledRow() throws Exception {
		Seed me = LoggedIn.as("13818000302");
		// the newest shows first, so the plain prize comes last, in a row that scrolled off
		BackendServer.shared().addRecord("promoteLog", "userId", me.userId(), "promoteItemName", "Plain prize", "detail", "", "createTime", 0);
		for (int i = 0; i < 6; i++) {
			BackendServer.shared().addRecord("promoteLog", "userId", me.userId(), "promoteItemName", "Prize " + i, "detail", "{\"description\":\"Gift\",\"code\":\"C-" + i + "\"}", "createTime", 0);
		}
		Activity prizes = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
		StartHarness.settle(1500);
		ListView list = ((PullToRefreshListView) prizes.findViewById(R.id.lv_ticket)).getRefreshableView();
		for (int i = 0; i < 3; i++) {
			list.scrollListBy(list.getHeight() / 2);
			StartHarness.settle(100);
		}
		TextView code = (TextView) StartHarness.rowWith(list, "Plain prize").findViewById(R.id.tv_code);
		assertEquals("", code.getText().toString());
	}
}
