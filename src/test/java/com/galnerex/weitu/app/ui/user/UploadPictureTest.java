package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.utils.UpLoadPicService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/** Pictures of the device's album, picked, published and stored by the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPictureTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	/** Two pictures in the device's media, as the camera leaves them. */
	public static void twoAlbumPictures() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] { "photo.png", "photo2.png" }) {
			ContentValues media = new ContentValues();
			media.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			row.moveToFirst();
			File photo = new File(row.getString(0));
			row.close();
			photo.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(photo);
			Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
			picture.eraseColor(android.graphics.Color.GRAY);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	@Test
	public void pickedPicturesAreUploadedAndStored() throws Exception {
		UserInfoData me = SignInTest.signedIn();
		twoAlbumPictures();
		Intent pick = new Intent().putExtra("title", "发布图片").putExtra("com.galnerex.sourceInfo", 2);
		Activity album = Robolectric.buildActivity(LocalAlbumActivity.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.screens3_album_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		UserPagesTest.clickText(album, "完成");
		Activity publish = UserPagesTest.next(album);
		// both pictures, the title, place and tag fields and the categories have room
		GridView picked = (GridView) publish.findViewById(R.id.uploadGridView);
		assertTrue(StartHarness.onScreen(picked.getChildAt(0)) && StartHarness.onScreen(picked.getChildAt(1)));
		for (int field : new int[] { R.id.upLoadEditor, R.id.uploadAdress, R.id.EditAddPictureTag, R.id.category_list }) {
			assertTrue(StartHarness.onScreen(publish.findViewById(field)));
		}
		UserPagesTest.assertOnScreen(publish, "仅自己可见", "压缩图片");
		UserPagesTest.clickText(publish, "上传");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartHarness.settle(300);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpLoadPicService.UPLoadPicService, started.getAction());
		Robolectric.buildService(UpLoadPicService.class, started).create().startCommand(0, 1);
		StartHarness.settle(1500);

		MWTUserManager.getInstance().refreshCurrentUserInfo(album, null);
		StartHarness.settle(500);
		assertEquals(2, MWTUserManager.getInstance().getmCurrentUser().amount.upload);
	}
}
