package com.galnerex.weitu.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.TourismClassifyActivity;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.ui.home.AdapterHomeClassifyInfo;
import com.galnerex.weitu.app.ui.home.HomeClassifyInfo;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** The home tiles that the code routes by name: the four classify names and the two travel names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class HomeCategoryScreensTest {

	@Test
	public void foodTileListsItsCoversThatOpenTheirPictures() throws Exception {
		String[] urls = new String[2];
		Activity classify = openTile("13858000001", "美食", urls);
		assertTrue(classify instanceof HomeClassifyInfo);
		// a pull loads the covers again into the rows that the list keeps
		((PullToRefreshListView) classify.findViewById(R.id.list_home_classify)).setRefreshing(true);
		StartHarness.settle(1500);
		assertEquals(2, StartHarness.adapter(classify.getWindow().getDecorView(), AdapterHomeClassifyInfo.class).getCount());
		assertTrue(StartHarness.onScreen(classify, "美食"));
		// the adapter gives each cover its position as id
		ImageView cover = (ImageView) classify.findViewById(1);
		assertTrue(StartHarness.onScreen(classify.findViewById(0)) && StartHarness.onScreen(cover) && cover.getDrawable() != null);
		assertEquals("[]", StartHarness.madeUpWords(classify.getWindow().getDecorView()).toString());
		cover.performClick();
		assertListsPictures(PictureScreensTest.open(classify), urls);
	}

	@Test
	public void travelTileShowsTwoCoversSideBySideThatOpenTheirPictures() throws Exception {
		String[] urls = new String[2];
		Activity tourism = openTile("13858000002", "国内旅游", urls);
		assertTrue(tourism instanceof TourismClassifyActivity);
		assertTrue(StartHarness.onScreen(tourism, "国内旅游"));
		View left = tourism.findViewById(R.id.item_home_image_left);
		View right = tourism.findViewById(R.id.item_home_image_right);
		assertTrue(StartHarness.onScreen(left) && StartHarness.onScreen(right));
		assertTrue(left.getTop() == right.getTop() && left.getRight() <= right.getLeft());
		assertTrue(((ImageView) right.findViewById(R.id.banner_right)).getDrawable() != null);
		assertEquals("[]", StartHarness.madeUpWords(tourism.getWindow().getDecorView()).toString());
		right.performClick();
		assertListsPictures(PictureScreensTest.open(tourism), urls);
	}

	/** A user of its own publishes two pictures under the tag (their URLs go into urls); then the tag's home tile is tapped. */
	private static Activity openTile(String phone, String tag, String[] urls) throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register(phone, "secret18");
		urls[0] = seed.publish(LoggedIn.png(), "First of " + tag, tag);
		urls[1] = seed.publish(LoggedIn.png(), "Second of " + tag, tag);
		return PictureScreensTest.openCategory(tag);
	}

	/** The category's picture screen shows the pictures with these URLs. */
	private static void assertListsPictures(Activity pictures, String... urls) {
		assertTrue(pictures instanceof MWTNewPicActivity);
		AdapterView<?> grid = PictureScreensTest.firstList(pictures.getWindow().getDecorView());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((MWTAsset) grid.getAdapter().getItem(i)).getImageInfo().url);
		}
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(urls)));
	}
}
