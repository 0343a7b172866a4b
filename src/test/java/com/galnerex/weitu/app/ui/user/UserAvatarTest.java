package com.galnerex.weitu.app.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The avatar screen, as sign-in opens it for a user without one: 完成 asks for a picture until one is
 * picked; a picture from the gallery is cropped and stored as the avatar (native graphics, where a
 * missing camera file decodes to nothing, as on a phone). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAvatarTest {

	@Test
	public void aGalleryPictureGoesToTheCropAndIsStored() throws Exception {
		LoggedIn.as("13823000001");
		// a crop left from an earlier pick
		UserAvatarActivity.mCutfile.getParentFile().mkdirs();
		Files.write(UserAvatarActivity.mCutfile.toPath(), LoggedIn.png());
		Activity avatar = Robolectric.buildActivity(UserAvatarActivity.class,
				new Intent().putExtra("com.galnerex.weitu.app.ui.user.ONLYAVATAR", true)).setup().get();
		avatar.findViewById(R.id.tv_regfinish).performClick();
		SignInTest.assertShows(avatar, "请先上传一张头像");
		StartHarness.settle(500);
		MWTUserManager.getInstance().refreshCurrentUserInfo(avatar, null);
		StartHarness.settle(500);
		assertTrue(TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar));

		avatar.findViewById(R.id.iv_avater_n).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(avatar).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// the crop screen writes the picture to the file it was given
		android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		cropped.eraseColor(android.graphics.Color.BLUE);
		FileOutputStream out = new FileOutputStream(UserAvatarActivity.mCutfile);
		cropped.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent());
		avatar.findViewById(R.id.tv_regfinish).performClick();
		StartHarness.settle(1500);
		assertTrue(avatar.isFinishing());
		String url = MWTUserManager.getInstance().getmCurrentUser().avatar;
		InputStream stored = new URL(url).openStream();
		assertArrayEquals(Files.readAllBytes(UserAvatarActivity.mCutfile.toPath()), stored.readAllBytes());
		stored.close();
	}

	@Test
	public void aCameraShotIsCroppedAndALaterGalleryPickCropsThePickedPicture() throws Exception {
		Activity avatar = Robolectric.buildActivity(UserAvatarActivity.class).setup().get();
		Intent camera = choose(avatar, R.id.item_popupwindows_camera);
		// the camera writes the shot where it was asked to and, as many do, answers with an intent
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), LoggedIn.png());
		shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("com.android.camera.action.CROP", shadowOf(avatar).getNextStartedActivity().getAction());

		Uri picked = Uri.parse("content://media/external/images/media/8");
		shadowOf(avatar).receiveResult(choose(avatar, R.id.item_popupwindows_Photo), Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(avatar).getNextStartedActivity().getData());
	}

	/** Taps the avatar, then the popup's button; the picture request that it starts. */
	private static Intent choose(Activity avatar, int button) {
		avatar.findViewById(R.id.iv_avater_n).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(avatar).getNextStartedActivityForResult().intent;
	}
}
