package com.galnerex.weitu.app.ui.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.qupaicustomuidemo.RecordActivity;
import com.galnerex.weitu.app.ui.user.MyVideoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Video: the recorder's stand-in hands a picked file to the upload screen, which publishes it to the circle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void pickedVideoIsUploadedAndPostedToTheCircle() throws Exception {
		LoggedIn.as("13800000701");
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
		FileOutputStream out = new FileOutputStream(picked);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		out.close();

		Activity recorder = Robolectric.buildActivity(RecordActivity.class).setup().get();
		Intent pick = shadowOf(recorder).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent upload = null;
		for (long end = System.currentTimeMillis() + 5000; upload == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			StartHarness.settle(50);
			upload = shadowOf(recorder).getNextStartedActivity();
		}
		assertEquals(UpLoadVideoActivity.class.getName(), upload.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(UpLoadVideoActivity.class, upload).setup().get();
		for (int field : new int[] { R.id.vv_f1videoview, R.id.video_LoadEditor, R.id.EditAddVideoTag, R.id.finishvideoTag }) {
			assertTrue(StartHarness.onScreen(screen.findViewById(field)));
		}
		((EditText) screen.findViewById(R.id.video_LoadEditor)).setText("Waves at dusk");
		((ViewGroup) screen.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		StartHarness.settle(3000);

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(3000);
		List<String> texts = StartHarness.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Waves at dusk"));
	}

	@Test
	public void cancelledPickOpensNoUploadScreen() throws Exception {
		Activity recorder = Robolectric.buildActivity(RecordActivity.class).setup().get();
		shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
		assertEquals(null, shadowOf(recorder).getNextStartedActivity());
	}


	@Test
	public void myVideosListTheUsersVideos() throws Exception {
		Seed seed = LoggedIn.as("13800000702");
		for (String title : new String[] { "Surf", "Spray" }) {
			seed.postVideo(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' }, LoggedIn.png(), title);
		}
		Activity videos = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		StartHarness.settle(1500);
		assertTrue(StartHarness.texts(videos.getWindow().getDecorView()).toString(), StartHarness.onScreen(videos, "Surf") && StartHarness.onScreen(videos, "Spray"));

		// a pull-down with no network closes its indicator
		shadowOf((ConnectivityManager) videos.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView list = videos.findViewById(R.id.myvideo_ListView);
		list.setRefreshing(true);
		StartHarness.settle(700);
		assertFalse(list.isRefreshing());
	}
}
