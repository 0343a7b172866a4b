package com.galnerex.galnerex.tuqu.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/** A push notification that the user opens reaches MyReceiver through the manifest and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private static Intent open(String extra) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void anOpenedPictureNotificationOpensThePicture() {
		Intent picture = open("{\"dataType\":\"3\",\"dataId\":\"42\",\"content\":\"Sunset\"}");
		assertEquals("com.galnerex.weitu.app.ui.asset.MWTAssetActivity", picture.getComponent().getClassName());
		assertEquals("42", picture.getStringExtra("ARG_ASSETID"));
	}

	@Test
	public void aNotificationOfAnUnknownOrBrokenTypeOpensNothing() {
		assertNull(open("{\"dataType\":\"99\",\"dataId\":\"42\"}"));
		assertNull(open("{\"dataType\":\"picture\",\"dataId\":\"42\"}"));
	}
}
