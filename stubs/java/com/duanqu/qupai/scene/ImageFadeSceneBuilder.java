/* Stand-in for the qupai video SDK (not served): builds the scene of images that fade over time, written as JSON. */
package com.duanqu.qupai.scene;

import com.duanqu.qupai.json.JSONSupport;

import java.util.ArrayList;
import java.util.List;

public class ImageFadeSceneBuilder {
	static class Image {
		String src;
		int width, height;
		float start, end;
		float[] alphaTimes, alphas, motion;
	}

	static class Scene {
		int width, height, duration, timeScale, timeStep;
		List<Image> images = new ArrayList<Image>();
	}

	private final JSONSupport mJson;
	private final Scene mScene = new Scene();

	public ImageFadeSceneBuilder(JSONSupport json) {
		mJson = json;
	}

	public void setSize(int w, int h) {
		mScene.width = w;
		mScene.height = h;
	}

	public void setDuration(int duration, int timeScale, int timeStep) {
		mScene.duration = duration;
		mScene.timeScale = timeScale;
		mScene.timeStep = timeStep;
	}

	public void addImage(String src, int w, int h, float start, float end, float[] alphaTimes, float[] alphas, float[] motion) {
		Image image = new Image();
		image.src = src;
		image.width = w;
		image.height = h;
		image.start = start;
		image.end = end;
		image.alphaTimes = alphaTimes;
		image.alphas = alphas;
		image.motion = motion;
		mScene.images.add(image);
	}

	public String get() throws Exception {
		return mJson.writeValue(mScene);
	}
}
