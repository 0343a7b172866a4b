package com.galnerex.weitu.app.ui.enjoyplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.ui.user.SignInTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Seed;
import pl.droidsonroids.gif.GifDrawable;

/** Presents and the coin wallet: nothing is ever paid, so a present waits for coins and the balance stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp", shadows = ShadowGifMovie.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		BackendServer.shared();
		BackendServer.shared().addRecord("present", "name", "Rose", "qjMoney", 10);
		BackendServer.shared().addRecord("present", "name", "Lily", "qjMoney", 25);
		BackendServer.shared().addRecord("combo", "name", "Sixty coins", "qjMoney", 60, "price", 6);
		BackendServer.shared().addRecord("combo", "name", "Hundred coins", "qjMoney", 100, "price", 10);
		BackendServer.shared().addRecord("present", "name", "Smile", "qjMoney", 0, "animation", new Seed(BackendServer.shared()).uploadGif(gif()));
	}

	/** A small red GIF. */
	private static byte[] gif() throws Exception {
		java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 40, 40);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(red, "gif", out);
		return out.toByteArray();
	}

	/** Ticks the present of that price. */
	private static void choose(Activity present, String price) {
		GridView grid = (GridView) present.findViewById(R.id.gv_gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (price.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_count1)).getText().toString())) {
				grid.getChildAt(i).findViewById(R.id.ll_lay).performClick();
			}
		}
	}

	@Test
	public void aFreePresentIsSentAndPlaysItsAnimation() throws Exception {
		UserInfoData other = SignInTest.signedIn();
		LoggedIn.as("13800000502");
		Activity page = Robolectric.buildActivity(NewOtherUserActivity.class, new Intent().putExtra("userID", "" + other.id)).setup().get();
		StartHarness.settle(800);
		page.findViewById(R.id.rl_inputsendpre).performClick();
		StartHarness.settle(300);
		Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity present = Robolectric.buildActivity(SendPresentActivity.class, asked).setup().get();
		StartHarness.settle(1500);
		choose(present, "0");
		present.findViewById(R.id.tv_send).performClick();
		StartHarness.settle(1000);
		assertEquals(Activity.RESULT_OK, shadowOf(present).getResultCode());

		shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(present).getResultIntent());
		StartHarness.settle(1000);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertTrue(((ImageView) window.getContentView().findViewById(R.id.gif)).getDrawable() instanceof GifDrawable);
		assertTrue(StartHarness.onScreen(window.getContentView().findViewById(R.id.gif)));
	}

	@Test
	public void presentWithoutCoinsOffersRechargeAndRechargeStaysUnpaid() throws Exception {
		LoggedIn.as("13800000501");
		Activity present = Robolectric.buildActivity(SendPresentActivity.class,
				new Intent().putExtra(SendPresentActivity.USERID, "1")).setup().get();
		StartHarness.settle(2000);
		assertEquals("余额: 0", ((TextView) present.findViewById(R.id.tv_count)).getText().toString());
		for (String shown : new String[] { "10", "25", "余额: 0", "充值", "赠送" }) {
			assertTrue(shown, StartHarness.onScreen(present, shown));
		}
		choose(present, "10");
		present.findViewById(R.id.tv_send).performClick();
		// too few coins: the recharge window opens and no present is sent
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window != null && window.isShowing());
		assertTrue(StartHarness.texts(window.getContentView()).contains("余额不足，请先购买图趣社区币"));

		Activity buy = Robolectric.buildActivity(BuyQjCountActivity.class).setup().get();
		StartHarness.settle(2000);
		ListView combos = (ListView) buy.findViewById(R.id.lv_buyqjlist);
		assertEquals(2, combos.getAdapter().getCount());
		for (String shown : new String[] { "¥ 6", "¥ 10", "账户余额: 0" }) {
			assertTrue(shown, StartHarness.onScreen(buy, shown));
		}
		combos.getChildAt(0).findViewById(R.id.tv_buy).performClick();
		StartHarness.settle(1000);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) buy.findViewById(R.id.tv_bugcount)).getText().toString().endsWith(": 0"));
	}

	@Test
	public void earningsOfferWithdrawalOnlyToABoundWeChat() throws Exception {
		LoggedIn.as("13800000509");
		Activity earnings = Robolectric.buildActivity(MyQJearningsActivity.class).setup().get();
		StartHarness.settle(1000);
		for (String shown : new String[] { "可提现图趣社区币", "可提现金额(元)", "绑定微信", "购买图趣社区币" }) {
			assertTrue(shown, StartHarness.onScreen(earnings, shown));
		}
		earnings.findViewById(R.id.tv_gomoney).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(StartHarness.texts(window.getContentView()).contains("提现需先绑定微信"));
	}
}
