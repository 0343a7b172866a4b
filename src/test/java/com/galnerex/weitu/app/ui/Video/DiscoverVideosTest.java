package com.galnerex.weitu.app.ui.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.protocol.RCImageDetailData;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import backend.Seed;

/** Discover's 视频 tag lists the posted videos; each one's page shows it with its author and title and plays its own file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverVideosTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	private static byte[] mp4(char mark) {
		return new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', (byte) mark };
	}

	@Test
	public void videoTagListsTheVideosAndEachPlaysItsOwnFile() throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register("13800001541", "secret1");
		seed.postVideo(mp4('1'), LoggedIn.png(), "Waves");
		seed.postVideo(mp4('2'), LoggedIn.png(), "Rain");
		LoggedIn.as("13800001542");
		// a phone whose storage is in use keeps the videos it downloaded
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_FOUND);
		StartHarness.settle(2500);
		ArrayList<View> tags = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(tags, "视频", View.FIND_VIEWS_WITH_TEXT);
		tags.get(0).performClick();
		StartHarness.settle(1500);

		// the newest first: Rain, then Waves; each opens the video page and plays its file
		int[] cells = { R.id.th_imageView1, R.id.th_imageView2 };
		byte[][] files = { mp4('2'), mp4('1') };
		for (int i = 0; i < cells.length; i++) {
			main.findViewById(cells[i]).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(VideoInfoActivity.class.getName(), open.getComponent().getClassName());
			RCImageDetailData video = (RCImageDetailData) open.getSerializableExtra("VideoFoundData");
			Activity page = Robolectric.buildActivity(VideoInfoActivity.class, open).setup().get();
			StartHarness.settle(500);
			// the video, its author, time and title have room on the page
			for (int shown : new int[] { R.id.rl_videoRl, R.id.tv_userName, R.id.tv_time, R.id.SerialTextView, R.id.rl_sendpresent }) {
				assertTrue(StartHarness.onScreen(page.findViewById(shown)));
			}
			assertTrue(StartHarness.onScreen(page, video.title));
			// the player's cache is named after the URL, which keeps the upload's extension
			assertTrue(video.url, video.url.endsWith(".mp4"));
			page.findViewById(R.id.rl_playbtn).performClick();
			StartHarness.settle(1500);
			assertTrue(video.title, cached(VideoLoadUtils.getInstall(page).sampleDir, files[i]));
			// the player takes the picture's place, its sound mark at an icon's size, with no made-up words
			View sound = page.findViewById(R.id.iv_sound);
			assertTrue(StartHarness.onScreen(page.findViewById(R.id.video_view)) && StartHarness.onScreen(sound) && sound.getHeight() <= sound.getRootView().getWidth() / 8);
			assertEquals("[]", StartHarness.madeUpWords(page.getWindow().getDecorView(), video.title).toString());
		}
	}

	/** Whether the video cache holds a file with these bytes. */
	private static boolean cached(File dir, byte[] video) throws Exception {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (Arrays.equals(video, Files.readAllBytes(files[i].toPath()))) {
				return true;
			}
		}
		return false;
	}
}
