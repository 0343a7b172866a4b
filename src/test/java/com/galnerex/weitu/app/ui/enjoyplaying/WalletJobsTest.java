package com.galnerex.weitu.app.ui.enjoyplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;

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

/** Presents and the coin wallet: nothing is ever paid, so a present waits for coins and the balance stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
		BackendServer.shared().addRecord("present", "name", "Rose", "qjMoney", 10);
		BackendServer.shared().addRecord("present", "name", "Lily", "qjMoney", 25);
		BackendServer.shared().addRecord("combo", "name", "Sixty coins", "qjMoney", 60, "price", 6);
		BackendServer.shared().addRecord("combo", "name", "Hundred coins", "qjMoney", 100, "price", 10);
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
		present.findViewById(R.id.ll_lay).performClick();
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
		LoggedIn.as("13800000502");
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
