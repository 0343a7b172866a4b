package com.galnerex.weitu.app.ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

/** Explore: the recommended users with a strip of their pictures; a picture opens full size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ExploreTabTest {

	@BeforeClass
	public static void seed() throws Exception {
		for (String phone : new String[] { "13818000401", "13818000402" }) {
			Seed seed = new Seed(BackendServer.shared()).register(phone, "secret1");
			seed.publish(LoggedIn.png(), "Dune", "");
			seed.publish(LoggedIn.png(), "Oasis", "");
		}
	}

	/** Logged in with the phone, the Explore tab's list. */
	private static ListView explore(String phone) throws Exception {
		LoggedIn.as(phone);
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_EXPLORE);
		StartHarness.settle(2500);
		return (ListView) main.findViewById(R.id.newfoundListView).findViewById(android.R.id.list);
	}

	/** The list's rows of users, under its headers. */
	private static View user(ListView list, int row) {
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition() + row);
	}

	@Test
	public void exploreShowsUsersWithTheirPictures() throws Exception {
		ListView list = explore("13818000403");
		// two users on one screen: name, follow icon at an icon's size, pictures in a strip of squares
		for (int row = 0; row < 2; row++) {
			assertTrue(((TextView) user(list, row).findViewById(R.id.found_username)).length() > 0);
			assertTrue(user(list, row).findViewById(R.id.found_iv_like).getWidth() < 60);
			View cell = user(list, row).findViewById(R.id.imageViewOne);
			assertTrue(StartHarness.onScreen(cell) && cell.getWidth() < list.getWidth() / 2);
		}
		assertEquals("[]", StartHarness.madeUpWords(list.getRootView().findViewById(R.id.new_found_tab)).toString());
		assertEquals("[]", StartHarness.madeUpWords(list).toString());
	}

	@Test
	public void aPictureOpensFullSize() throws Exception {
		ListView list = explore("13818000404");
		Activity main = (Activity) list.getContext();
		user(list, 0).findViewById(R.id.imageViewOne).performClick();
		Activity detail = Robolectric.buildActivity(ActivityViewPageImageInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartHarness.settle(2500);
		detail.findViewById(R.id.ImageView).performClick();
		Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// the pictures take the screen, the page's number under them
		assertTrue(pager.findViewById(R.id.image_pager).getHeight() > pager.getWindow().getDecorView().getHeight() * 3 / 4);
		String index = ((TextView) pager.findViewById(R.id.image_pager_index)).getText().toString();
		assertTrue(index, index.startsWith("1/") && StartHarness.onScreen(pager, index));
	}
}
