package com.galnerex.weitu.app.ui.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.utils.UpLoadPicService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Circle posts: published from the upload screen, seen in the circle tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CircleJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void publishedPostShowsInTheCircleList() throws Exception {
		LoggedIn.as("13800000201");
		// the album hands the picked picture over as the circle's camera menu does
		Bimp.tempSelectBitmap.clear();
		ImageItem item = new ImageItem();
		item.imagePath = picture("post.png").getAbsolutePath();
		Bimp.tempSelectBitmap.add(item);
		Activity upload = Robolectric.buildActivity(UpLoadPictureActivity.class,
				new Intent().putExtra("uponly", true)).setup().get();
		((EditText) upload.findViewById(R.id.upLoadEditor)).setText("Morning at the pier");
		((ViewGroup) upload.findViewById(R.id.title_right_view)).getChildAt(1).performClick();
		// the confirm dialog, then the upload service that the screen starts
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent service = null;
		for (long end = System.currentTimeMillis() + 5000; service == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(UpLoadPicService.class, service).create().startCommand(0, 1);
		StartHarness.settle(3000);

		Activity main = StartHarness.launch();
		((MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container)).select(MQJMainFragment.TAB_CIRCLE);
		StartHarness.settle(3000);
		List<String> texts = StartHarness.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Morning at the pier"));
	}
}
