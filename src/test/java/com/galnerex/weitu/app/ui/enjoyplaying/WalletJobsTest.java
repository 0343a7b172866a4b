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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Presents and the coin wallet: nothing is ever paid, so a present waits for coins and the balance stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WalletJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
		BackendServer.shared().addRecord("present", "name", "Rose", "qjMoney", 10);
		BackendServer.shared().addRecord("combo", "name", "Sixty coins", "qjMoney", 60, "price", 6);
	}

	@Test
	public void presentWithoutCoinsOffersRechargeAndRechargeStaysUnpaid() throws Exception {
		LoggedIn.as("13800000501");
		Activity present = Robolectric.buildActivity(SendPresentActivity.class,
				new Intent().putExtra(SendPresentActivity.USERID, "1")).setup().get();
		StartHarness.settle(2000);
		assertEquals("余额: 0", ((TextView) present.findViewById(R.id.tv_count)).getText().toString());
		present.findViewById(R.id.ll_lay).performClick();
		present.findViewById(R.id.tv_send).performClick();
		// too few coins: the recharge window opens and no present is sent
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window != null && window.isShowing());

		Activity buy = Robolectric.buildActivity(BuyQjCountActivity.class).setup().get();
		StartHarness.settle(2000);
		ListView combos = (ListView) buy.findViewById(R.id.lv_buyqjlist);
		assertEquals(1, combos.getAdapter().getCount());
		combos.getChildAt(0).findViewById(R.id.tv_buy).performClick();
		StartHarness.settle(1000);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) buy.findViewById(R.id.tv_bugcount)).getText().toString().endsWith(": 0"));
	}
}
