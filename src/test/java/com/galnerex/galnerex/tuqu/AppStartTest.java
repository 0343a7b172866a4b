package com.galnerex.galnerex.tuqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galnerex.galnerex.tuqu.ui.MQJMainActivity;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.model.HomeClassify;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Seed;

/**
 * The start: the app launches from the manifest into its main screen, whose home tab shows what the
 * backend replacement holds. With -Dstart.screen=FILE it also prints the screen's texts and saves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStartTest {

	@BeforeClass
	public static void seed() throws Exception {
		BackendServer server = BackendServer.shared();
		BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16; i++) {
			red.setRGB(i % 4, i / 4, 0xe53935);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		Seed seed = new Seed(server).register("13800000001", "secret1");
		seed.publish(png.toByteArray(), "Cliffs at noon", "Coastline");
		seed.publish(png.toByteArray(), "Sunset over the bay", "Seascape");
	}

	@Test
	public void launcherOpensTheHomeTabWithTheStoredCategories() throws Exception {
		Activity activity = StartHarness.launch();
		assertTrue(activity instanceof MQJMainActivity);
		StartHarness.settle(3000);
		MQJMainFragment main = (MQJMainFragment) activity.getFragmentManager().findFragmentById(R.id.container);
		assertEquals(MQJMainFragment.TAB_HOME, main.getCurrentTab());
		List<String> texts = StartHarness.texts(activity.getWindow().getDecorView());
		String screen = System.getProperty("start.screen");
		if (screen != null) {
			System.out.println("Screen texts: " + texts);
			System.out.println("Screenshot: " + StartHarness.screenshot(activity, new File(screen)).getAbsolutePath());
		}
		// a category row shows the stored picture's category, its cover from the backend
		HomeClassify category = (HomeClassify) activity.findViewById(R.id.item_home_image_left).getTag();
		assertEquals("Seascape", category.categoryName);
		assertTrue(category.coverImageInfo.url.startsWith(BackendServer.shared().baseUrl()));
		assertTrue(texts.toString(), texts.contains(activity.getString(R.string.main_tab_me)));
		// the carousel shows, and the row holds two covers side by side, each in its click area
		assertTrue(activity.findViewById(R.id.autoSlideImagehome).getHeight() > 0);
		View left = activity.findViewById(R.id.item_home_image_left);
		View right = activity.findViewById(R.id.item_home_image_right);
		assertTrue(left.getHeight() > 0);
		assertEquals(left.getTop(), right.getTop());
		assertTrue(left.getRight() <= right.getLeft());
		ImageView cover = (ImageView) left.findViewById(R.id.banner_left);
		assertEquals(left, cover.getParent());
		// the cover is the stored red picture, though the carousel loads the same picture at another size
		int pixel = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 100);
		assertEquals("[]", StartHarness.madeUpWords(activity.findViewById(R.id.main_tab_content)).toString());
	}
}
