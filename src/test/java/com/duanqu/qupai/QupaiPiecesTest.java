package com.duanqu.qupai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Looper;

import com.duanqu.qupai.asset.AssetGroup;
import com.duanqu.qupai.bean.PhotoModule;
import com.duanqu.qupai.frontend.android.RenderTask;
import com.duanqu.qupai.jackson.JSONSupportImpl;
import com.duanqu.qupai.project.UIEditorPage;
import com.duanqu.qupai.project.UIEditorPageProxy;
import com.duanqu.qupai.render.RenderTaskManager;
import com.duanqu.qupai.scene.ImageFadeScene;
import com.duanqu.qupai.stage.LiveSceneBuilder;
import com.duanqu.qupai.stage.ShaderGen;
import com.duanqu.qupai.trim.GifFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class QupaiPiecesTest {

	@Test
	public void gaussianKernelIsNormalisedAndSplitByTheVaryingBudget() {
		ShaderGen.Gaussian1D blur = new ShaderGen.Gaussian1D();
		blur.configure(2f, 4, 2);
		String fs = blur.createFS();
		Matcher m = Pattern.compile("\\.rgb \\* ([0-9.]+);").matcher(fs);
		float sum = 0;
		int taps = 0;
		while (m.find()) {
			sum += Float.parseFloat(m.group(1));
			taps++;
		}
		assertEquals(5, taps);
		assertEquals(1f, sum, 1e-4f);
		assertTrue(fs.startsWith("precision mediump float;"));
		assertTrue(blur.createVS().contains("varying  vec2 vConvolve1DTexCoord[2];"));
		assertTrue(fs.contains("vConvolve1DTexCoord[0] + vec2("));
	}

	@Test
	public void liveSceneRootFollowsTheBeautifierSwitch() {
		LiveSceneBuilder builder = new LiveSceneBuilder(new JSONSupportImpl()).setCameraInput("camera0").setOutputSize(480, 640);
		builder.setCameraCrop(640, 480, new Rect(40, 10, 520, 650));
		JsonObject root = JsonParser.parseString(builder.build()).getAsJsonObject().getAsJsonObject("root");
		assertEquals("camera0", root.get("src").getAsString());
		assertEquals(-40f, root.getAsJsonArray("transform").get(2).getAsFloat(), 0f);
		root = JsonParser.parseString(builder.setSkinBeautifierActive(true).build()).getAsJsonObject().getAsJsonObject("root");
		assertEquals(480, root.get("layerWidth").getAsInt());
		assertEquals("camera0", root.getAsJsonArray("children").get(0).getAsJsonObject().get("src").getAsString());
	}

	@Test
	public void fadeSceneCropsEachPhotoToTheOutputAspect() {
		List<PhotoModule> photos = Arrays.asList(new PhotoModule("/sdcard/a.jpg", 1000, 1000), new PhotoModule("/sdcard/b.jpg", 1000, 500));
		JsonObject scene = JsonParser.parseString(new ImageFadeScene().load(640, 360, photos)).getAsJsonObject();
		assertEquals(180, scene.get("duration").getAsInt());
		JsonArray images = scene.getAsJsonArray("images");
		assertTrue(images.get(0).getAsJsonObject().get("src").getAsString().endsWith("&left=0&top=219&right=1000&bottom=781&sample-size=1"));
		JsonObject second = images.get(1).getAsJsonObject();
		assertTrue(second.get("src").getAsString().contains("&left=56&top=0&right=944&bottom=500"));
		assertEquals(2.5f, second.get("start").getAsFloat(), 0f);
	}

	@Test
	public void editorTabsMapGroupsToPages() {
		UIEditorPageProxy proxy = new UIEditorPageProxy();
		proxy.initTabList(Arrays.asList(group(4), group(1), group(9)));
		assertEquals(1, proxy.index(UIEditorPage.MV));
		assertEquals(UIEditorPage.FILTER_EFFECT, proxy.get(2));
		assertEquals(-1, proxy.index(UIEditorPage.AUDIO_MIX));
		assertEquals(4, UIEditorPageProxy.getEditorPageId(UIEditorPage.OVERLAY_DECORATE));
	}

	private static AssetGroup group(final int id) {
		return new AssetGroup() {
			@Override
			public int getGroupId() {
				return id;
			}
		};
	}

	@Test
	public void renderingStopsWithAnAuthErrorWhileUnauthorised() {
		final int[] error = {0};
		final boolean[] completed = {false};
		RenderTaskManager manager = new RenderTaskManager();
		manager.setOnRenderTaskListener(new RenderTaskManager.OnRenderTaskListener() {
			public void onRenderTaskProgress(int p) {
			}

			public void onRenderTaskCompletion(long nanoTime) {
				completed[0] = true;
			}

			public void onRenderTaskError(int errCode) {
				error[0] = errCode;
			}
		});
		manager.addTask(new RenderTask(3000), 0, 100);
		manager.start();
		ShadowLooper.idleMainLooper();
		assertEquals(10004, error[0]);
		assertFalse(completed[0]);
	}

	@Test
	public void gifFactoryIsSetUpAndDisposedOnItsLooper() {
		GifFactory factory = new GifFactory(Looper.getMainLooper());
		factory.setFilterDesc(GifFactory.FILTER_DESC);
		factory.setOutputURL("/sdcard/out.gif");
		assertEquals("/sdcard/out.gif", factory.getOutputPath());
		factory.dispose();
		assertFalse(factory.initCheck());
	}
}
