package com.galnerex.weitu.app.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.utils.UpLoadPicService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Seed;

/** Circle posts: published from the upload screen, seen in the circle tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CircleJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void publishedPostShowsInTheCircleList() throws Exception {
		LoggedIn.as("13800000201");
		// the album hands the picked picture over as the circle's camera menu does
		Bimp.tempSelectBitmap.clear();
		ImageItem item = new ImageItem();
		item.imagePath = picture("post.png").getAbsolutePath();
		Bimp.tempSelectBitmap.add(item);
		Activity upload = Robolectric.buildActivity(UpLoadPictureActivity.class,
				new Intent().putExtra("uponly", true)).setup().get();
		((EditText) upload.findViewById(R.id.upLoadEditor)).setText("Morning at the pier");
		((ViewGroup) upload.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		// the confirm dialog, then the upload service that the screen starts
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent service = null;
		for (long end = System.currentTimeMillis() + 5000; service == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(UpLoadPicService.class, service).create().startCommand(0, 1);
		StartHarness.settle(3000);

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(3000);
		List<String> texts = StartHarness.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Morning at the pier"));
	}

	/** Opens the circle tab on two posts by a followed user, the first with the given number of comments, the second with none. */
	private static Activity circleWithTwoPosts(String phone, int comments) throws Exception {
		Seed other = new Seed(BackendServer.shared()).register(phone + "1", "secret1").wide(4);
		other.publish(LoggedIn.png(), "Quay at dusk", "");
		for (int i = 1; i <= comments; i++) {
			other.send("action/comment.user", "actionId", other.lastId("actionId"), "content", "Comment " + i);
		}
		other.publish(LoggedIn.png(), "Rowing club", "");
		LoggedIn.as(phone + "2").send("userFollow/save.user", "userId", other.userId() + "");
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(3000);
		return main;
	}

	/** Both posts show their picture on one screen, and the comments sit in the box that the code hides when there are none. */
	private static void showsBothPosts(ListView list, int pager, int caption) {
		View commented = StartHarness.rowWith(list, "Quay at dusk");
		View plain = StartHarness.rowWith(list, "Rowing club");
		assertTrue(StartHarness.onScreen(commented.findViewById(pager)));
		assertTrue(StartHarness.onScreen(plain.findViewById(pager)));
		// the user row above the caption stays short: its avatar keeps an avatar's size
		assertTrue(plain.findViewById(caption).getTop() < list.getWidth() / 4);
		assertTrue(commented.findViewById(R.id.click_commentList).isShown());
		assertFalse(plain.findViewById(R.id.click_commentList).isShown());
		assertEquals("[]", StartHarness.madeUpWords(commented, "Quay at dusk").toString());
		assertEquals("[]", StartHarness.madeUpWords(plain, "Rowing club").toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleListPlazaAndFollowPageShowTwoPostsOnOneScreen() throws Exception {
		Activity main = circleWithTwoPosts("1380000021", 1);
		showsBothPosts(((PullToRefreshListView) main.findViewById(R.id.talentListView)).getRefreshableView(), R.id.circle_heroPager, R.id.tv_picture_title);
		assertEquals("[]", StartHarness.madeUpWords(main.findViewById(R.id.title_bar)).toString());

		// the circle menu's third page, pulled to refresh as a user does once the list's debounce has passed
		((ViewPager) main.findViewById(R.id.home_vp_message)).setCurrentItem(2, false);
		StartHarness.settle(1000);
		PullToRefreshListView plaza = (PullToRefreshListView) main.findViewById(R.id.plazaListView);
		ShadowToast.reset();
		plaza.setRefreshing(true);
		StartHarness.settle(3000);
		// a refresh that works shows no failure toast
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		showsBothPosts(plaza.getRefreshableView(), R.id.circle_heroPager_r, R.id.tv_picture_title);

		// the 关注 page: what the followed user published
		main.findViewById(R.id.rl_circle).performClick();
		StartHarness.settle(3000);
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.home_vp_message);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View list = pages.getChildAt(i).findViewById(R.id.talentListView);
			if (list != null && StartHarness.withText(list, "Quay at dusk") != null && list.findViewById(R.id.tv_friend_picture_title) != null) {
				showsBothPosts(((PullToRefreshListView) list).getRefreshableView(), R.id.circle_friend_heroPager, R.id.tv_friend_picture_title);
				return;
			}
		}
		throw new AssertionError("no followed posts");
	}

	@Test
	public void distanceFilterShowsThePostsOnceALocationCame() throws Exception {
		Activity main = circleWithTwoPosts("1380000025", 0);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.talentListView)).getRefreshableView();
		// the distance filter, as the circle menu sends it before any location and then with one
		main.sendBroadcast(new Intent(CircleFragment.ActionCircleBoardcast).putExtra("ACTION", "").putExtra("ISGPS", true));
		StartHarness.settle(1000);
		main.sendBroadcast(new Intent(CircleFragment.ActionCircleBoardcast).putExtra("ACTION", "").putExtra("ISGPS", true)
				.putExtra("LATITUDE", 31.2).putExtra("LONGITUDE", 121.5));
		StartHarness.settle(3000);
		assertNotNull(StartHarness.rowWith(list, "Quay at dusk"));
	}

	@Test
	public void circleMadeAgainHoldsOneReceiverEach() throws Exception {
		Activity main = circleWithTwoPosts("1380000027", 0);
		ViewPager pages = (ViewPager) main.findViewById(R.id.home_vp_message);
		CircleFragment circle = (CircleFragment) ((android.support.v13.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0);
		Intent filter = new Intent(CircleFragment.ActionCircleBoardcast);
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(filter).size();
		// its view is let go and made again, the fragment staying
		circle.getFragmentManager().beginTransaction().detach(circle).commitNow();
		circle.getFragmentManager().beginTransaction().attach(circle).commitNow();
		StartHarness.settle(1000);
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(filter).size());
	}

	@Test
	public void loadMoreWithNoNetworkSaysSo() throws Exception {
		Activity main = circleWithTwoPosts("1380000023", 0);
		ViewPager pages = (ViewPager) main.findViewById(R.id.home_vp_message);
		CircleFragment circle = (CircleFragment) ((android.support.v13.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.talentListView)).getRefreshableView();
		ShadowToast.reset();
		LoggedIn.offline(true);
		try {
			// the list scrolled to ten rows before its end
			circle.myOnScroollList.onScroll(list, 0, 1, 11);
			StartHarness.settle(1000);
		} finally {
			LoggedIn.offline(false);
		}
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无法加载更多"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void allCommentsLinkOpensThePostWithItsComments() throws Exception {
		Activity main = circleWithTwoPosts("1380000022", 6);
		ListView comments = (ListView) StartHarness.rowWith(((PullToRefreshListView) main.findViewById(R.id.talentListView)).getRefreshableView(),
				"Quay at dusk").findViewById(R.id.click_commentList);
		// the sixth row links to all comments
		comments.getChildAt(5).findViewById(R.id.tv_getter).performClick();
		Activity detail = Robolectric.buildActivity(CircleInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartHarness.settle(1000);
		View root = detail.getWindow().getDecorView();
		assertTrue(StartHarness.texts(root).toString(), StartHarness.texts(root).containsAll(java.util.Arrays.asList("Quay at dusk", "Comment 6", "Comment 5")));
		// the like icon keeps an icon's size inside its button
		View like = detail.findViewById(R.id.iv_asinfo_like);
		assertTrue(like.getHeight() <= root.getWidth() / 8 && like.getParent().getParent() == detail.findViewById(R.id.rl_asinfo_like));
		assertEquals("[]", StartHarness.madeUpWords(root, "Quay at dusk").toString());
	}
}
