package com.galnerex.weitu.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Circle posts written while the network is gone are published when it returns; a batch that fails leaves the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class UploadResumeTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void postsWrittenOfflineArePublishedWhenTheNetworkReturns() throws Exception {
		Seed seed = LoggedIn.as("13800001701");
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(LoggedIn.png());
		out.close();
		// a device with no post of another run waiting
		CicleWriteObject.getCicleWriteObject(mApp).setSdCiclelist(new ArrayList<CircleListData>());
		ErrorUpPic.getCicleWriteObject(mApp).setSdCiclelist(new ArrayList<CircleListData>());
		ServiceController<UpLoadPicService> service = Robolectric.buildService(UpLoadPicService.class).create();
		// published online: it keeps its place when the network goes
		post("online", photo, 1);
		service.withIntent(batch(photo.getPath(), 1, "online")).startCommand(0, 1);
		StartHarness.settle(1500);
		post("offline one", photo, 2);
		post("offline two", photo, 3);
		network(null);
		assertEquals("online", CicleWriteObject.getCicleWriteObject(mApp).getSdCiclelist().get(0).text);
		// a batch whose picture is gone fails
		service.withIntent(batch(photo.getPath() + ".gone.png", 4, "gone")).startCommand(0, 2);
		StartHarness.settle(500);

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		network(wifi);
		for (Intent next; (next = shadowOf(mApp).getNextStartedService()) != null;) {
			service.withIntent(next).startCommand(0, 3);
			StartHarness.settle(1500);
		}
		// the network comes back once more: nothing goes twice
		network(wifi);
		assertNull(shadowOf(mApp).getNextStartedService());

		List<String> titles = new ArrayList<String>();
		for (JsonObject picture : seed.records("picture")) {
			if (picture.get("userId").getAsLong() == MWTUserManager.getInstance().getmCurrentUserId()) {
				titles.add(picture.get("title").getAsString());
			}
		}
		Collections.sort(titles);
		assertEquals(Arrays.asList("offline one", "offline two", "online"), titles);
	}

	@Test
	public void batchesStartedTogetherArePostedOnceEachWithTheirOwnTitles() throws Exception {
		Seed seed = LoggedIn.as("13800001702");
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/queued.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(LoggedIn.png());
		out.close();
		ServiceController<UpLoadPicService> service = Robolectric.buildService(UpLoadPicService.class).create();
		// a picture kept without an extension fails, and the batches behind it still go
		service.withIntent(batch("/sdcard/DCIM/queued", 11, "bare")).startCommand(0, 1);
		service.withIntent(batch(photo.getPath(), 12, "first")).startCommand(0, 2);
		service.withIntent(batch(photo.getPath(), 13, "second")).startCommand(0, 3);
		StartHarness.settle(3000);
		List<String> titles = new ArrayList<String>();
		for (JsonObject picture : seed.records("picture")) {
			if (picture.get("userId").getAsLong() == seed.userId()) {
				titles.add(picture.get("title").getAsString());
			}
		}
		Collections.sort(titles);
		assertEquals(Arrays.asList("first", "second"), titles);
	}

	/** Writes the post to the device's list, as the upload screen does before it starts the service. */
	private void post(String title, File photo, long sdtime) {
		ImageItem item = new ImageItem();
		item.imagePath = photo.getPath();
		CicleWriteObject.getCicleWriteObject(mApp).cicletoJson(new ArrayList<ImageItem>(Arrays.asList(item)),
				new ArrayList<String>(Arrays.asList(title, " ", "")), sdtime);
	}

	private static Intent batch(String path, long sdtime, String title) {
		ImageUploadItem item = new ImageUploadItem();
		item.imagePath = path;
		item.thumbnailPath = path;
		item.sdtime = sdtime;
		return new Intent(UpLoadPicService.UPLoadPicService)
				.putExtra(UpLoadPicService.UPLoadPicServicePIC, new ArrayList<ImageUploadItem>(Arrays.asList(item)))
				.putExtra(UpLoadPicService.UPLoadPicServiceINFO, new ArrayList<String>(Arrays.asList(title, " ", "")))
				.putExtra(UpLoadPicService.UPLoadPicFrom, 0);
	}

	private void network(NetworkInfo active) throws Exception {
		shadowOf((ConnectivityManager) mApp.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartHarness.settle(500);
	}

	@Test
	public void twoUploadsAtOnceHandBackTheirOwnPictures() throws Exception {
		LoggedIn.as("13800001703");
		final List<Integer> pictures = new ArrayList<Integer>();
		// the service's upload and a screen's, each of two photos, started together
		for (int upload = 0; upload < 2; upload++) {
			ArrayList<ImageUploadItem> items = new ArrayList<ImageUploadItem>();
			for (int i = 0; i < 2; i++) {
				File photo = new File(mApp.getFilesDir(), "photo" + upload + i + ".png");
				FileOutputStream out = new FileOutputStream(photo);
				out.write(LoggedIn.png());
				out.close();
				ImageUploadItem item = new ImageUploadItem();
				item.imagePath = photo.getAbsolutePath();
				items.add(item);
			}
			new ImageUploadUtils(mApp, items, upload == 0).setmOnCallBack(new OnImageUploadUtilsListener() {
				@Override
				public void onSuccess(ArrayList<AvaterData> data) {
					pictures.add(data.size());
				}

				@Override
				public void onFailure(int type, String errormsg) {
					pictures.add(-1);
				}
			});
		}
		StartHarness.settle(3000);
		assertEquals("[2, 2]", pictures.toString());
	}
}
