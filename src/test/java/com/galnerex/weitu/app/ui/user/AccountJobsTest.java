package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.GridView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import backend.Seed;
import kankan.wheel.widget.WheelView;

/**
 * The account: a forgotten password changed with the SMS code, the profile edited from the Me tab,
 * the pictures the user liked or commented on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void forgottenPasswordIsChangedWithTheSmsCode() throws Exception {
		new Seed(BackendServer.shared()).register("13800001501", "secret1");
		MWTAuthManager.getInstance().logout(RuntimeEnvironment.getApplication());
		Activity signIn = Robolectric.buildActivity(WeiTuLogInActivity.class).setup().get();
		Activity forgot = SignInTest.open(SignInTest.open(signIn, R.id.newtv_login), R.id.tv_forgetpassword);
		SignInTest.assertScreen(forgot, new String[] { "返回", "获取验证码", "显示", "修改密码" }, R.id.et_forphonenumber, R.id.et_forcode, R.id.et_fornewpassword);
		SignInTest.type(forgot, R.id.et_forphonenumber, "13800001501");
		forgot.findViewById(R.id.tv_sendcode).performClick();
		StartHarness.settle(800);
		SignInTest.type(forgot, R.id.et_forcode, BackendServer.shared().lastSmsCode("13800001501"));
		SignInTest.type(forgot, R.id.et_fornewpassword, "secret2");
		forgot.findViewById(R.id.tv_forsure).performClick();
		StartHarness.settle(1000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(forgot.isFinishing());

		Activity login = SignInTest.open(signIn, R.id.newtv_login);
		SignInTest.type(login, R.id.et_username, "13800001501");
		SignInTest.type(login, R.id.et_password, "secret2");
		login.findViewById(R.id.tv_Login).performClick();
		StartHarness.settle(1000);
		assertTrue(MWTAuthManager.getInstance().isAuthenticated());
	}

	@Test
	public void editedProfileNameShowsOnTheMeTab() throws Exception {
		LoggedIn.as("13800001502");
		UserInfoData me = MWTUserManager.getInstance().getmCurrentUser();
		Activity main = StartHarness.launch();
		StartHarness.settle(800);
		((MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container)).select(MQJMainFragment.TAB_ME);
		StartHarness.settle(800);
		main.findViewById(R.id.screens3_header_avatar).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Copyof_MWTUserInfoEditActivity.class, edit).setup().get();
		StartHarness.settle(1500);
		// every row with its label and value has room on the screen
		UserPagesTest.assertOnScreen(screen, "头像", "昵称", me.nickName, "手机号", "13800001502", "兴趣爱好");
		assertTrue(StartHarness.onScreen(screen.findViewById(R.id.AvatarImageView)));

		screen.findViewById(R.id.NicknameRL).performClick();
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("Lin Wei");
		pick(-1);
		screen.findViewById(R.id.AgeRL).performClick();
		pick(-1);
		// each picker offers the lists that basedata/all answers; 0 is 保密 for the love state
		int[] rows = { R.id.constellationRl, R.id.loveRL, R.id.birthRl, R.id.homeRl, R.id.jobRl };
		for (int row : rows) {
			screen.findViewById(row).performClick();
			pick(2);
		}
		UserPagesTest.clickText(screen, "保存");
		StartHarness.settle(1500);
		assertTrue(UserPagesTest.texts(screen).toString(), screen.isFinishing());

		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
		StartHarness.settle(1000);
		assertTrue(UserPagesTest.texts(main).toString(), UserPagesTest.texts(main).contains("Lin Wei"));
	}

	@Test
	public void likedPicturesOpenTheirDetail() throws Exception {
		String[] pictures = twoPictures("13800001503");
		String reeds = pictures[0];
		Seed me = LoggedIn.as("13800001504");
		me.send("imageLike/save.user", "imageId", reeds);
		me.send("imageLike/save.user", "imageId", pictures[1]);

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(com.galnerex.galnerex.tuqu.R.id.container)).select(MQJMainFragment.TAB_FEED);
		StartHarness.settle(1000);
		main.findViewById(R.id.new_home_like).performClick();
		Activity liked = UserPagesTest.next(main);
		StartHarness.settle(700);
		GridView grid = (GridView) liked.findViewById(R.id.screens3_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(reeds, shadowOf(liked).getNextStartedActivity().getStringExtra("ARG_ASSETID"));
	}

	@Test
	public void commentedPicturesAreListedOnceEach() throws Exception {
		String[] pictures = twoPictures("13800001505");
		String dunes = pictures[0];
		Seed me = LoggedIn.as("13800001506");
		me.send("imageComment/save.user", "imageId", dunes, "content", "Soft light");
		me.send("imageComment/save.user", "imageId", dunes, "content", "And the wind");
		me.send("imageComment/save.user", "imageId", pictures[1], "content", "Busy birds");

		// as the menu's 评论的图片 row starts it (type 5)
		Activity commented = Robolectric.buildActivity(MWTImageFlowActivity.class, new Intent().putExtra("type", 5)).setup().get();
		StartHarness.settle(700);
		GridView grid = (GridView) commented.findViewById(R.id.screens3_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(dunes, shadowOf(commented).getNextStartedActivity().getStringExtra("ARG_ASSETID"));
	}

	@Test
	public void aFailedFurtherPageOfCommentedPicturesIsAskedForOnce() throws Exception {
		Seed other = new Seed(BackendServer.shared()).register("13800001507", "secret1");
		Seed me = LoggedIn.as("13800001508");
		// a full first page of 30
		for (int i = 0; i < 30; i++) {
			other.publish(LoggedIn.png(), "Dune " + i, "");
			me.send("imageComment/save.user", "imageId", other.lastId("imageUserList"), "content", "Nice");
		}
		ActivityController<MWTImageFlowActivity> controller = Robolectric.buildActivity(MWTImageFlowActivity.class, new Intent().putExtra("type", 5)).create();
		final int[] redraws = new int[1];
		GridView grid = (GridView) controller.get().findViewById(R.id.screens3_grid);
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// the first page comes, the network goes, and the user scrolls to the grid's end
		Thread.sleep(1000);
		LoggedIn.offline(true);
		try {
			controller.start().resume().visible();
			StartHarness.settle(300);
			grid.setSelection(29);
			StartHarness.settle(1000);
		} finally {
			LoggedIn.offline(false);
		}
		// the first page, then the failed second one
		assertEquals(2, redraws[0]);
	}

	/** Another user publishes two pictures; their ids. */
	private static String[] twoPictures(String phone) throws Exception {
		Seed other = new Seed(BackendServer.shared()).register(phone, "secret1");
		other.publish(LoggedIn.png(), "Reeds", "");
		String first = other.lastId("imageUserList");
		other.publish(LoggedIn.png(), "Heron", "");
		return new String[] {first, other.lastId("imageUserList")};
	}

	/** Confirms the open picker dialog, its wheel first moved to the item (-1: left as it is). */
	private static void pick(int item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		android.view.View view = shadowOf(dialog).getView();
		if (item >= 0 && view instanceof WheelView) {
			((WheelView) view).setCurrentItem(item);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
