/* Stand-in for the qupai video SDK (not served): a scene node that smooths skin in its children. */
package com.duanqu.qupai.stage.scene;

import com.duanqu.qupai.stage.ShaderGen;
import com.duanqu.qupai.stage.resource.SkinBeatifier;

public class SkinBeautifierView extends Node {
	public int layerWidth;
	public int layerHeight;
	public String vertexShader;
	public String fragmentShader;
	private transient SkinBeatifier mConfig;

	public void configure(SkinBeatifier config) {
		mConfig = config;
	}

	public void setLayerSize(int w, int h) {
		layerWidth = w;
		layerHeight = h;
	}

	/** Makes the blur shaders from the current settings. */
	public void update() {
		ShaderGen.Gaussian1D blur = new ShaderGen.Gaussian1D();
		blur.configure(mConfig.sigma, mConfig.radius, 8);
		vertexShader = blur.createVS();
		fragmentShader = blur.createFS();
	}
}
