package com.easemob.redpacketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.easemob.redpacketsdk.a.a.PayInfoLoader;
import com.easemob.redpacketsdk.a.a.RedPacketSender;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RedPacketSenderTest {

	@Test
	public void sendingAndWalletAreAnsweredUnpaid() {
		final String[] answer = new String[2];
		RedPacketInfo info = new RedPacketInfo();
		info.moneyID = "m1";
		info.moneyAmount = "1.00";
		info.chatType = 2;
		info.totalCount = 5;
		info.toUserId = "u2";
		new RedPacketSender(RuntimeEnvironment.getApplication(), new RPValueCallback<String>() {
			public void onSuccess(String value) {
				answer[0] = value;
			}

			public void onError(String code, String message) {
				answer[1] = code;
			}
		}).a(info);
		final String[] wallet = new String[1];
		new PayInfoLoader(RuntimeEnvironment.getApplication(), new RPValueCallback<PayInfo>() {
			public void onSuccess(PayInfo value) {
				wallet[0] = "paid";
			}

			public void onError(String code, String message) {
				wallet[0] = code;
			}
		}).load();
		ShadowLooper.idleMainLooper();
		assertNull(answer[0]);
		assertEquals("unpaid", answer[1]);
		assertEquals("unpaid", wallet[0]);
	}
}
