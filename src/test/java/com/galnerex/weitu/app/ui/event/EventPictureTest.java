package com.galnerex.weitu.app.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.activity.Activity_Image_Info;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.AssertCommentMoreActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

/** An event's picture: the picture with its title, author and vote, and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class EventPictureTest {

	@Test
	public void anEntryOpensWithItsComments() throws Exception {
		long event = BackendServer.shared().addRecord("activity", "name", "Harbour lights", "summary", "Boats at night", "introduce", "[]",
				"beginDate", System.currentTimeMillis(), "endDate", System.currentTimeMillis() + 86400000L);
		Seed poster = new Seed(BackendServer.shared()).register("13818000101", "secret1");
		poster.publishToEvent(LoggedIn.png(), "Lit boats", event);
		for (JsonObject picture : poster.records("picture")) {
			if ("Lit boats".equals(picture.get("title").getAsString())) {
				for (String comment : new String[] { "So bright", "Lovely night" }) {
					poster.send("imageComment/save.user", "imageId", picture.get("id").getAsString(), "imageType", "2", "content", comment);
				}
			}
		}
		LoggedIn.as("13818000102");

		Activity info = Robolectric.buildActivity(Activity_Info.class, new Intent().putExtra(Activity_Info.ACTIVITY_ID, "" + event)).setup().get();
		StartHarness.settle(1500);
		AdapterView<?> entries = ((PullToRefreshStaggeredGridView) info.findViewById(R.id.activity_Info_GridView)).getRefreshableView();
		entries.getChildAt(1).findViewById(R.id.info_grid_image).performClick();
		Activity picture = Robolectric.buildActivity(Activity_Image_Info.class, shadowOf(info).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		// the picture takes the room, its title, author, vote and comments' entry under it
		assertTrue(picture.findViewById(R.id.image_info_pager).getHeight() > picture.getWindow().getDecorView().getHeight() / 2);
		for (String shown : new String[] { "Lit boats", "用户0101", "投票", "评论 2" }) {
			assertTrue(shown, StartHarness.onScreen(picture, shown));
		}
		picture.findViewById(R.id.image_info_comments).performClick();
		Activity comments = Robolectric.buildActivity(AssertCommentMoreActivity.class, shadowOf(picture).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		// both comments over the field and its send button
		assertTrue(StartHarness.onScreen(comments, "So bright") && StartHarness.onScreen(comments, "Lovely night"));
		assertTrue(StartHarness.onScreen(comments.findViewById(R.id.asset_send)));
		assertEquals("[]", StartHarness.madeUpWords(comments.findViewById(R.id.asset_send).getRootView(), "So bright", "Lovely night").toString());
	}
}
