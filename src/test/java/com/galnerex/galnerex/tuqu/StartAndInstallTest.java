package com.galnerex.galnerex.tuqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** The app's start sends the recorded statistics to the backend's log; an installed package opens the uninstall prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartAndInstallTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void theStartUploadsTheStatisticsAndNothingElse() throws Exception {
		// a fresh run of the app: the recorder takes this run's cache, whose root holds a picture
		Field recorder = StatisticsManger.class.getDeclaredField("statisticsManger");
		recorder.setAccessible(true);
		recorder.set(null, null);
		FileOutputStream picture = new FileOutputStream(new File(mApp.getCacheDir(), "picture.png"));
		picture.write(LoggedIn.png());
		picture.close();
		StatisticsManger.getInstall(mApp).startApp("a", null);
		StatisticsManger.getInstall(mApp).stopApp("a", null);
		StatisticsManger.getInstall(mApp).exitApp();
		Thread.sleep(500);

		Seed backend = new Seed(BackendServer.shared());
		int before = backend.records("log").size();
		StartHarness.launch();
		StartHarness.settle(1500);
		List<JsonObject> logs = backend.records("log");
		assertEquals(before + 1, logs.size());
		for (JsonObject log : logs) {
			assertEquals(0, log.get("width").getAsInt());
		}
	}

	@Test
	public void anInstalledPackageIsRecordedAndOpensTheUninstallPrompt() throws Exception {
		// as the system delivers it, to the receivers that the manifest registers for it (Robolectric's
		// own delivery leaves out the filter's data scheme)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
		List<ResolveInfo> found = mApp.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, found.size());
		((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(mApp, added);
		assertEquals("com.example.other", mApp.getSharedPreferences("first_pref", 0).getString("ispackageName", null));
		Intent prompt = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, prompt.getAction());
		assertEquals("package:com.galnerex.galnerex.tuqu", prompt.getDataString());
	}
}
