package com.eltanex.cameralib.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraGlTest {

	@Test
	public void surfaceStartsWithTheNormalShader() {
		ShaderString normal = ShaderManager.getShaderManager(RuntimeEnvironment.getApplication()).getShader("normal");
		assertNotNull(normal);
		assertTrue(ShaderManager.getShaderManager(null).getSource(normal.getFtexShaderId()).contains("sTexture"));
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		WeicoGLSurfaceView view = new WeicoGLSurfaceView(RuntimeEnvironment.getApplication(), photo);
		assertEquals(null, view.createBitmapFromGLSurface());
	}
}
