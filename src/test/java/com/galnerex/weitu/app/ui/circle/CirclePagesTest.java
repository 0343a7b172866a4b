package com.galnerex.weitu.app.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.TouTiaoResult;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.asset.ImageBlackPageActicity;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.home.NewTouTiaoAdapter;
import com.galnerex.weitu.app.ui.topic.TopCicleDetailAdaper;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.topic.TopicDetailActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Circle pages fed by the backend: the follow page, categories, headlines' picture posts, topic posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CirclePagesTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	private static MQJMainFragment tabs(Activity main) {
		return (MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void followPageShowsTheFollowedUsersPosts() throws Exception {
		Seed other = new Seed(BackendServer.shared()).register("13800001511", "secret1");
		other.publish(LoggedIn.png(), "Quay", "");
		other.publish(LoggedIn.png(), "Tide", "");
		LoggedIn.as("13800001512").send("userFollow/save.user", "userId", "" + other.userId());

		Activity main = StartHarness.launch();
		tabs(main).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(1000);
		main.findViewById(R.id.rl_circle).performClick();
		StartHarness.settle(2000);
		// the follow page's list: the followed user's posts, as what he published
		List<FriendDynamicData> posts = ((CircleMsgAdapter) StartHarness.adapter(main.getWindow().getDecorView(), CircleMsgAdapter.class)).getmCircleListData();
		assertEquals(2, posts.size());
		assertEquals("Tide", posts.get(0).target.text);
		assertEquals(5, posts.get(1).act);
	}

	@Test
	public void categoriesListTheTagsOfThePictures() throws Exception {
		Seed seed = LoggedIn.as("13800001513");
		seed.publish(LoggedIn.png(), "Pier", "Seaside,Jetty");
		seed.publish(LoggedIn.png(), "Dusk", "Seaside Sunset");

		Activity main = StartHarness.launch();
		tabs(main).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(1000);
		main.findViewById(R.id.rl_circle_cate).performClick();
		Activity classify = Robolectric.buildActivity(HomeClassifyAcitivty.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		// its sub-categories: its own name, then the other tags of its pictures
		List<String> texts = StartHarness.texts(classify.getWindow().getDecorView());
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Seaside", "Sunset", "Jetty")) >= 0);
		// the section's name over its grid, all on screen, with no made-up words
		View jetty = StartHarness.withText(classify.getWindow().getDecorView(), "Jetty");
		View section = (View) jetty.getParent().getParent().getParent();
		assertTrue(StartHarness.onScreen(jetty) && StartHarness.onScreen(section.findViewById(R.id.text_parent)));
		assertEquals("[]", StartHarness.madeUpWords(section, "Seaside", "Sunset", "Jetty").toString());
	}

	@Test
	public void headlinePicturePostOpensAndTakesAComment() throws Exception {
		// a headline category lists the picture posts tagged with its name
		BackendServer.shared().addRecord("articleCategory", "name", "Lighthouses");
		Seed seed = LoggedIn.as("13800001514");
		seed.publish(LoggedIn.png(), "Gulls", "Lighthouses");
		seed.publish(LoggedIn.png(), "Lighthouse", "Lighthouses");

		Activity main = StartHarness.launch();
		tabs(main).select(MQJMainFragment.TAB_HEADLINES);
		StartHarness.settle(2500);
		ListAdapter items = StartHarness.adapter(main.getWindow().getDecorView(), NewTouTiaoAdapter.class);
		int at = 0;
		while (!"Lighthouse".equals(((TouTiaoResult.DataBean.ResultBean) items.getItem(at)).title)) {
			at++;
		}
		assertEquals(1, ((TouTiaoResult.DataBean.ResultBean) items.getItem(at)).type);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.subListView).findViewById(android.R.id.list);
		list.performItemClick(null, at + list.getCount() - items.getCount(), at);
		Intent open = shadowOf(main).getNextStartedActivity();
		Activity post = Robolectric.buildActivity(ImageBlackPageActicity.class, open).setup().get();
		StartHarness.settle(1500);
		assertEquals("1/1  Lighthouse", ((TextView) post.findViewById(R.id.tv_vppos)).getText().toString());

		post.findViewById(R.id.tv_commen).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.commentText)).setText("Bright beam");
		popup.findViewById(R.id.send).performClick();
		StartHarness.settle(1000);
		assertEquals("1", ((TextView) post.findViewById(R.id.tv_comment_count)).getText().toString());
		Activity again = Robolectric.buildActivity(ImageBlackPageActicity.class, open).setup().get();
		StartHarness.settle(1500);
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	@Test
	public void pictureIsPostedIntoATopicFromTheUploadScreen() throws Exception {
		long topic = BackendServer.shared().addRecord("topic", "name", "Night markets", "introduce", "Stalls after dark");
		LoggedIn.as("13800001515");
		for (String title : new String[] { "Lanterns", "Noodle stall" }) {
			Bimp.tempSelectBitmap.clear();
			ImageItem item = new ImageItem();
			item.imagePath = CircleJobsTest.picture("topic.png").getAbsolutePath();
			Bimp.tempSelectBitmap.add(item);
			Activity upload = Robolectric.buildActivity(UpLoadPictureActivity.class, new Intent().putExtra("TOPICID", "" + topic)).setup().get();
			((EditText) upload.findViewById(R.id.upLoadEditor)).setText(title);
			// the screen takes no second tap within a second of the last one, on any screen
			StartHarness.settle(1100);
			((ViewGroup) upload.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			for (long end = System.currentTimeMillis() + 8000; !upload.isFinishing() && System.currentTimeMillis() < end;) {
				StartHarness.settle(200);
			}
			assertTrue(StartHarness.texts(upload.getWindow().getDecorView()).toString(), upload.isFinishing());
		}

		Activity screen = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
				.putExtra(TopicDetailActivity.TOPICNAME, "Night markets").putExtra(TopicDetailActivity.TOPICID, topic + "")).setup().get();
		StartHarness.settle(2500);
		ListAdapter posts = StartHarness.adapter(screen.getWindow().getDecorView(), TopCicleDetailAdaper.class);
		assertEquals(2, posts.getCount());
		assertEquals("Lanterns", ((CircleListData) posts.getItem(1)).text);
	}
}
