package com.galnerex.weitu.app.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.circle.PublishActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** A topic post picked from the album goes to the upload screen as a topic post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class TopicAlbumPostTest {

	@Test
	public void albumHandsTheTopicToTheUploadScreen() throws Exception {
		long topic = BackendServer.shared().addRecord("topic", "name", "Old doors", "introduce", "Doors with a story");
		LoggedIn.as("13816000021");
		Activity screen = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
				.putExtra(TopicDetailActivity.TOPICNAME, "Old doors").putExtra(TopicDetailActivity.TOPICID, topic + "")).setup().get();
		StartHarness.settle(1500);
		screen.findViewById(R.id.publishTopicRL).performClick();
		Activity publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		StartHarness.settle(1000);
		// the four ways to publish fan out side by side above 关闭, each with its label, with no made-up words
		int left = -1;
		for (String shown : new String[] { "拍照", "视频", "相册", "图文" }) {
			Rect seen = new Rect();
			assertTrue(shown, StartHarness.withText(publish.getWindow().getDecorView(), shown).getGlobalVisibleRect(seen) && seen.left > left);
			left = seen.right;
		}
		assertTrue(StartHarness.onScreen(publish, "关闭"));
		assertEquals("[]", StartHarness.madeUpWords(publish.getWindow().getDecorView()).toString());
		publish.findViewById(R.id.layout_openAblum).performClick();
		Activity album = Robolectric.buildActivity(LocalAlbumActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
		// a picture picked in the album, then its "done" title button
		ImageItem item = new ImageItem();
		item.imagePath = "door.png";
		Bimp.tempSelectBitmap.add(item);
		((android.view.ViewGroup) album.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		Intent upload = shadowOf(album).getNextStartedActivity();
		assertEquals(UpLoadPictureActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(topic + "", upload.getStringExtra("TOPICID"));
	}
}
