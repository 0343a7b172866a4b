package com.galnerex.weitu.app.ui.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Picture detail from a plaza picture: the picture, its report and the users who like it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PictureDetailTest {

	@Test
	public void plazaPictureOpensItsDetailWithReportAndLikers() throws Exception {
		Seed owner = new Seed(BackendServer.shared()).register("13816000041", "secret1");
		owner.publish(LoggedIn.png(), "Quay", "");
		owner.publish(LoggedIn.png(), "Pier", "");
		owner.publish(LoggedIn.png(), "Lighthouse", "");
		new Seed(BackendServer.shared()).register("13816000042", "secret1")
				.send("imageLike/save.user", "imageId", owner.lastId("imageUserList"), "imageType", "2");
		LoggedIn.as("13816000043");

		// Circle tab, its title menu's third page (the plaza), a tap on the newest picture
		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(1000);
		main.findViewById(R.id.rl_tittlebutton).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_cicleaction)).performItemClick(null, 2, 2);
		// the circle page's load came within the plaza's two-second guard: pulled down again
		StartHarness.settle(2500);
		PullToRefreshListView plaza = (PullToRefreshListView) main.findViewById(R.id.plazaListView);
		plaza.setRefreshing(true);
		StartHarness.settle(1500);
		View picture = picture(plaza);
		assertNotNull(picture);
		shadowOf(main).clearNextStartedActivities();
		picture.performClick();
		Activity detail = Robolectric.buildActivity(ActivityViewPageImageInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartHarness.settle(2500);
		List<String> texts = StartHarness.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("用户0041") && texts.contains("1次喜欢"));
		assertEquals("[]", StartHarness.madeUpWords(detail.findViewById(R.id.assetViewPager)).toString());

		// a long press on the picture offers the report
		View image = detail.findViewById(R.id.ImageView);
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		StartHarness.settle(1000);
		assertEquals("投诉成功！", ShadowToast.getTextOfLatestToast());

		// liked here, the picture's likers list both users
		detail.findViewById(R.id.newlikeButton).performClick();
		StartHarness.settle(1000);
		detail.findViewById(R.id.tv_aslikesizeinfo).performClick();
		Intent likers = shadowOf(detail).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(AssertLikeActivity.class, likers).setup().get();
		StartHarness.settle(1500);
		texts = StartHarness.texts(list.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("用户0042") && texts.contains("用户0043"));
	}

	private static View picture(View view) {
		if (view.getTag() instanceof CircleListData && view instanceof ImageView && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = picture(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
